package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvemex.mba.humsafar.R;

import java.util.List;

/** The strip of main cities of the city picker: names and ids in two lists of the same order. */
public class CityNameAdapter extends RecyclerView.Adapter<CityNameAdapter.Holder> {

    /** A tapped city, with the row's views for the screen to mark it chosen. */
    public interface OnCityNameClickListener {
        void onCityNameClick(String name, String id, int position, View llImg, View llText, TextView tvCity, ImageView imgCity);
    }

    private final Context context;
    private final List<String> names;
    private final List<String> ids;
    private final OnCityNameClickListener listener;

    public CityNameAdapter(Context context, List<String> names, List<String> ids, OnCityNameClickListener listener) {
        this.context = context;
        this.names = names;
        this.ids = ids;
        this.listener = listener;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_city, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        holder.tvCity.setText(names.get(position));
        holder.itemView.setOnClickListener(v -> listener.onCityNameClick(names.get(position), ids.get(position), position,
                holder.llImg, holder.llText, holder.tvCity, holder.imgCity));
    }

    @Override
    public int getItemCount() {
        return names.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final View llImg;
        final View llText;
        final TextView tvCity;
        final ImageView imgCity;

        Holder(View view) {
            super(view);
            llImg = view.findViewById(R.id.clBg);
            llText = view.findViewById(R.id.llText);
            tvCity = view.findViewById(R.id.tvCity);
            imgCity = view.findViewById(R.id.imgCity);
        }
    }
}
