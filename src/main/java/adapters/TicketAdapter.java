package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelvemex.mba.humsafar.R;

import java.util.List;

/** The seat rows of a found ticket: one row per seat, with the name it is booked under. */
public class TicketAdapter extends RecyclerView.Adapter<TicketAdapter.Holder> {

    public interface OnItemClickListener {
        void onItemClick(String item, int position);
    }

    private final Context context;
    private final List<String> names;
    private final List<String> seats;
    private final OnItemClickListener listener;

    public TicketAdapter(Context context, List<String> names, List<String> seats, OnItemClickListener listener) {
        this.context = context;
        this.names = names;
        this.seats = seats;
        this.listener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_ticket_seat, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        holder.name.setText(names.get(position));
        holder.seat.setText(seats.get(position));
        holder.itemView.setOnClickListener(v -> listener.onItemClick(seats.get(holder.getAdapterPosition()),
                holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return seats.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView seat;

        Holder(View view) {
            super(view);
            name = view.findViewById(R.id.txt_seat_name);
            seat = view.findViewById(R.id.txt_seat_number);
        }
    }
}
