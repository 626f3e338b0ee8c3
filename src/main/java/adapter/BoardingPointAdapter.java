package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvemex.mba.humsafar.R;
import com.pelvemex.mba.humsafar.response.BoardingDropResponse;

import java.util.List;

/** The boarding (or dropping) points of the bus, one row each (name, time, address); the picked one is marked. */
public class BoardingPointAdapter extends RecyclerView.Adapter<BoardingPointAdapter.Holder> {

    public interface OnPointClickListener {
        void onPointClick(BoardingDropResponse.BoardingPoint point);
    }

    /** The ticket screen's form (ModifyTicketActivity): points given as id and name lists. */
    public interface OnItemClickListener {
        void onItemClick(String boardingPoint, int pos);
    }

    private final Context context;
    private List<String> ids;
    private List<String> names;
    private OnItemClickListener itemListener;
    private final List<BoardingDropResponse.BoardingPoint> points;
    private final OnPointClickListener listener;

    public BoardingPointAdapter(Context context, List<BoardingDropResponse.BoardingPoint> points,
                                OnPointClickListener listener) {
        this.context = context;
        this.points = points;
        this.listener = listener;
    }

    public BoardingPointAdapter(Context context, List<String> ids, List<String> names, OnItemClickListener listener) {
        this(context, null, null);
        this.ids = ids;
        this.names = names;
        this.itemListener = listener;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_boarding_point, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        if (names != null) {
            holder.name.setText(names.get(position));
            holder.address.setVisibility(View.GONE);
            holder.itemView.setOnClickListener(v -> itemListener.onItemClick(ids.get(position), position));
            return;
        }
        BoardingDropResponse.BoardingPoint point = points.get(position);
        holder.name.setText(point.getName() + " @ " + point.getTime());
        holder.address.setText(point.getAddress());
        holder.itemView.setBackgroundColor(ContextCompat.getColor(context,
                point.getSelected() == 1 ? R.color.selected_point : R.color.white));
        holder.itemView.setOnClickListener(v -> listener.onPointClick(point));
    }

    @Override
    public int getItemCount() {
        return names != null ? names.size() : points.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView address;

        Holder(View view) {
            super(view);
            name = view.findViewById(R.id.txt_point_name);
            address = view.findViewById(R.id.txt_point_address);
        }
    }
}
