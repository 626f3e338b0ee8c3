package adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvemex.mba.humsafar.R;
import com.pelvemex.mba.humsafar.response.CardDetailsResponse;

import java.util.List;

import storage.SessionManager;

/**
 * The saved cards on the payment screen, one card per page, and a last page that opens the new-card form. Tapping a
 * card selects it (the screen is told through CardSelectListener); the CVV typed on the selected card is kept in the
 * session, where the pay step reads it. A new carousel starts with the new-card form closed.
 */
public class SavedCardAdapter extends RecyclerView.Adapter<SavedCardAdapter.CardHolder> {

    /** A card was tapped: its item, position, card view and CVV field. */
    public interface CardSelectListener {
        void onCardSelected(CardDetailsResponse.CardItem item, int position, RelativeLayout cardLayout, EditText cvvField);
    }

    private final List<CardDetailsResponse.CardItem> cards;
    private final CardSelectListener listener;
    private final LinearLayout savedCardLayout;
    private final Button payButton;
    private final SessionManager session;
    private int selectedPosition = RecyclerView.NO_POSITION;

    public SavedCardAdapter(Context context, List<CardDetailsResponse.CardItem> cards, CardSelectListener listener,
                            LinearLayout savedCardLayout, Button payButton) {
        this.cards = cards;
        this.listener = listener;
        this.savedCardLayout = savedCardLayout;
        this.payButton = payButton;
        this.session = new SessionManager(context);
        savedCardLayout.setVisibility(View.GONE);
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    @NonNull
    @Override
    public CardHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CardHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_saved_card, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final CardHolder holder, int position) {
        if (position == cards.size()) {
            holder.number.setText(R.string.add_new_card);
            holder.name.setText("");
            holder.cvv.setVisibility(View.GONE);
            holder.cardLayout.setBackgroundResource(R.drawable.bg_saved_card);
            holder.cardLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int old = selectedPosition;
                    selectedPosition = RecyclerView.NO_POSITION;
                    if (old != RecyclerView.NO_POSITION) {
                        notifyItemChanged(old);
                    }
                    session.setCvv("");
                    savedCardLayout.setVisibility(View.VISIBLE);
                    payButton.setText(R.string.pay_now);
                }
            });
            return;
        }
        CardDetailsResponse.CardItem card = cards.get(position);
        holder.number.setText(card.getCardNumber());
        holder.name.setText(card.getNameOnCard());
        holder.cvv.setVisibility(View.VISIBLE);
        holder.cardLayout.setBackgroundResource(position == selectedPosition ? R.drawable.bg_signup_btn : R.drawable.bg_saved_card);
        holder.cardLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int at = holder.getAdapterPosition();
                listener.onCardSelected(cards.get(at), at, holder.cardLayout, holder.cvv);
                session.setCvv(holder.cvv.getText().toString().trim());
                savedCardLayout.setVisibility(View.GONE);
                payButton.setText(R.string.pay_now);
            }
        });
    }

    @Override
    public int getItemCount() {
        return cards.size() + 1;
    }

    class CardHolder extends RecyclerView.ViewHolder {

        final RelativeLayout cardLayout;
        final TextView number;
        final TextView name;
        final EditText cvv;

        CardHolder(View view) {
            super(view);
            cardLayout = view.findViewById(R.id.card_layout);
            number = view.findViewById(R.id.txt_card_number);
            name = view.findViewById(R.id.txt_card_name);
            cvv = view.findViewById(R.id.edt_card_cvv);
            cvv.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Only the selected card's CVV is the one the pay step sends.
                    if (getAdapterPosition() == selectedPosition) {
                        session.setCvv(s.toString().trim());
                    }
                }
            });
        }
    }
}
