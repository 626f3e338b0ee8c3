package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvemex.mba.humsafar.R;
import com.pelvemex.mba.humsafar.response.AmenitiesResponse;

import java.util.List;

/** The seat screen's Amenities tab: one cell per amenity of the chosen bus (its name). */
public class SeatAdapter extends RecyclerView.Adapter<SeatAdapter.Holder> {

    public interface SeatClickListener {
        void onItemClick(String title, int pos);
    }

    private final Context context;
    private final List<String> names;
    private final SeatClickListener listener;

    public SeatAdapter(Context context, List<AmenitiesResponse.Amenity> amenities, List<String> names,
                       List<String> icons, List<String> ids, SeatClickListener listener) {
        this.context = context;
        this.names = names;
        this.listener = listener;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_amenity, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        holder.name.setText(names.get(position));
        holder.itemView.setOnClickListener(v -> listener.onItemClick(names.get(holder.getAdapterPosition()),
                holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return names.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;

        Holder(View view) {
            super(view);
            name = view.findViewById(R.id.txt_amenity_name);
        }
    }
}
