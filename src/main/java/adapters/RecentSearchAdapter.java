package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvemex.mba.humsafar.R;

import java.util.List;

import model.RecentSearch;

/** The list of recent searches: from → to and the date; a tap hands the search back. */
public class RecentSearchAdapter extends RecyclerView.Adapter<RecentSearchAdapter.Holder> {

    public interface OnRecentSearchClickListener {
        void onRecentSearchClick(RecentSearch recentSearch, int position);
    }

    private final List<RecentSearch> searches;
    private final Context context;
    private final OnRecentSearchClickListener listener;

    public RecentSearchAdapter(List<RecentSearch> searches, Context context, OnRecentSearchClickListener listener) {
        this.searches = searches;
        this.context = context;
        this.listener = listener;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_recent_search, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        RecentSearch search = searches.get(position);
        holder.txtRoute.setText(search.getFromCity() + " → " + search.getToCity());
        holder.txtDate.setText(search.getDate());
        holder.itemView.setOnClickListener(v -> listener.onRecentSearchClick(search, holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return searches.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView txtRoute;
        final TextView txtDate;

        Holder(View view) {
            super(view);
            txtRoute = view.findViewById(R.id.txtRoute);
            txtDate = view.findViewById(R.id.txtDate);
        }
    }
}
