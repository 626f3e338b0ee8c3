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
import com.pelvemex.mba.humsafar.response.CardDetailsResponse;

import java.util.List;

/** The saved cards on the cards screen: number, name and expiry, and a delete control per card. */
public class CardListAdapter extends RecyclerView.Adapter<CardListAdapter.CardHolder> {

    /** The delete control of a card was tapped. */
    public interface OnDeleteClickListener {
        void onDeleteClick(CardDetailsResponse.CardItem item, int position);
    }

    private final Context context;
    private final List<CardDetailsResponse.CardItem> cards;
    private final OnDeleteClickListener listener;

    public CardListAdapter(Context context, List<CardDetailsResponse.CardItem> cards, OnDeleteClickListener listener) {
        this.context = context;
        this.cards = cards;
        this.listener = listener;
    }

    @NonNull
    @Override
    public CardHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CardHolder(LayoutInflater.from(context).inflate(R.layout.item_card_list, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final CardHolder holder, int position) {
        CardDetailsResponse.CardItem card = cards.get(position);
        holder.number.setText(card.getCardNumber());
        holder.name.setText(card.getNameOnCard());
        holder.expiry.setText(card.getCardExpiry());
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int at = holder.getAdapterPosition();
                listener.onDeleteClick(cards.get(at), at);
            }
        });
    }

    @Override
    public int getItemCount() {
        return cards.size();
    }

    static class CardHolder extends RecyclerView.ViewHolder {

        final TextView number;
        final TextView name;
        final TextView expiry;
        final ImageView delete;

        CardHolder(View view) {
            super(view);
            number = view.findViewById(R.id.txt_card_number);
            name = view.findViewById(R.id.txt_card_name);
            expiry = view.findViewById(R.id.txt_card_expiry);
            delete = view.findViewById(R.id.img_delete_card);
        }
    }
}
