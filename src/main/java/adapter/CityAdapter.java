package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvemex.mba.humsafar.R;
import com.pelvemex.mba.humsafar.response.SourcesResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** The city list of the city picker; filtered by the typed name. */
public class CityAdapter extends RecyclerView.Adapter<CityAdapter.Holder> implements Filterable {

    /** A tapped city, with the row's views for the screen to mark it chosen. */
    public interface OnCityClickListener {
        void onCityClick(SourcesResponse.CityInfo city, int position, View clBg, View llText, TextView tvCity, ImageView imgCity);
    }

    private final Context context;
    private final List<SourcesResponse.CityInfo> allCities;
    private List<SourcesResponse.CityInfo> shown;
    private final OnCityClickListener listener;

    public CityAdapter(Context context, List<SourcesResponse.CityInfo> cities, OnCityClickListener listener) {
        this.context = context;
        this.allCities = cities;
        this.shown = cities;
        this.listener = listener;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_city, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        SourcesResponse.CityInfo city = shown.get(position);
        holder.tvCity.setText(city.getName());
        holder.itemView.setOnClickListener(v -> listener.onCityClick(city, holder.getAdapterPosition(),
                holder.clBg, holder.llText, holder.tvCity, holder.imgCity));
    }

    @Override
    public int getItemCount() {
        return shown.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence text) {
                String typed = text.toString().trim().toLowerCase(Locale.ROOT);
                List<SourcesResponse.CityInfo> found = new ArrayList<>();
                for (SourcesResponse.CityInfo city : allCities) {
                    if (city.getName().toLowerCase(Locale.ROOT).contains(typed)) {
                        found.add(city);
                    }
                }
                FilterResults results = new FilterResults();
                results.values = found;
                results.count = found.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence text, FilterResults results) {
                shown = (List<SourcesResponse.CityInfo>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    static class Holder extends RecyclerView.ViewHolder {
        final View clBg;
        final View llText;
        final TextView tvCity;
        final ImageView imgCity;

        Holder(View view) {
            super(view);
            clBg = view.findViewById(R.id.clBg);
            llText = view.findViewById(R.id.llText);
            tvCity = view.findViewById(R.id.tvCity);
            imgCity = view.findViewById(R.id.imgCity);
        }
    }
}
