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

/** The route list's rows: one bus each (name, times, duration, lowest fare, seats left); a tap chooses it. */
public class RouteListAdapter extends RecyclerView.Adapter<RouteListAdapter.Holder> {

    public interface OnRouteClickListener {
        void onRouteClick(AmenitiesResponse.RouteItem route, int position);
    }

    private final Context context;
    private final List<AmenitiesResponse.RouteItem> routes;
    private final OnRouteClickListener listener;

    public RouteListAdapter(Context context, List<AmenitiesResponse.RouteItem> routes,
                            List<AmenitiesResponse.Amenity> classes, OnRouteClickListener listener) {
        this.context = context;
        this.routes = routes;
        this.listener = listener;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_route, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        AmenitiesResponse.RouteItem route = routes.get(position);
        holder.name.setText(route.getServiceName());
        holder.bus.setText(route.getBusDescription());
        holder.times.setText(route.getDepartureTime() + " - " + route.getArrivalTime());
        holder.duration.setText(route.getDuration() / 60 + "h " + route.getDuration() % 60 + "m");
        holder.fare.setText(String.valueOf((int) route.getMinFare()));
        holder.seats.setText(context.getString(R.string.routes_seats_left, route.getAvailableSeats()));
        holder.itemView.setOnClickListener(v -> listener.onRouteClick(route, holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return routes.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView bus;
        final TextView times;
        final TextView duration;
        final TextView fare;
        final TextView seats;

        Holder(View view) {
            super(view);
            name = view.findViewById(R.id.txt_route_name);
            bus = view.findViewById(R.id.txt_route_bus);
            times = view.findViewById(R.id.txt_route_times);
            duration = view.findViewById(R.id.txt_route_duration);
            fare = view.findViewById(R.id.txt_route_fare);
            seats = view.findViewById(R.id.txt_route_seats);
        }
    }
}
