package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvemex.mba.humsafar.R;
import com.pelvemex.mba.humsafar.response.PassengerListResponse;

import java.util.List;

/** The user's saved co-passengers, one row each: name, age and gender. */
public class PassengerAdapter extends RecyclerView.Adapter<PassengerAdapter.Holder> {

    public interface OnPassengerClickListener {
        void onPassengerClick(PassengerListResponse.Passenger passenger, int position);
    }

    private final Context context;
    private final List<PassengerListResponse.Passenger> passengers;
    private final OnPassengerClickListener listener;

    public PassengerAdapter(Context context, List<PassengerListResponse.Passenger> passengers,
                            OnPassengerClickListener listener) {
        this.context = context;
        this.passengers = passengers;
        this.listener = listener;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_passenger, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        PassengerListResponse.Passenger passenger = passengers.get(position);
        holder.name.setText(passenger.getName());
        holder.details.setText(passenger.getAge() + " yrs, " + ("F".equals(passenger.getGender()) ? "Female" : "Male"));
        holder.itemView.setOnClickListener(v -> listener.onPassengerClick(passenger, holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return passengers.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView details;

        Holder(View view) {
            super(view);
            name = view.findViewById(R.id.txt_passenger_name);
            details = view.findViewById(R.id.txt_passenger_details);
        }
    }
}
