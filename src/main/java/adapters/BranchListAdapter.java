package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvemex.mba.humsafar.R;
import com.pelvemex.mba.humsafar.response.ContactResponse;

import java.util.List;

/** The branches of the chosen city on the Contact Us screen: name, address and phone of each. */
public class BranchListAdapter extends RecyclerView.Adapter<BranchListAdapter.BranchHolder> {

    private final Context context;
    private final List<ContactResponse.ContactBranch> branches;

    public BranchListAdapter(Context context, List<ContactResponse.ContactBranch> branches) {
        this.context = context;
        this.branches = branches;
    }

    @NonNull
    @Override
    public BranchHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new BranchHolder(LayoutInflater.from(context).inflate(R.layout.item_branch, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull BranchHolder holder, int position) {
        ContactResponse.ContactBranch branch = branches.get(position);
        holder.name.setText(branch.getName());
        holder.address.setText(branch.getAddress());
        holder.phone.setText(branch.getPhone());
    }

    @Override
    public int getItemCount() {
        return branches == null ? 0 : branches.size();
    }

    static class BranchHolder extends RecyclerView.ViewHolder {

        final TextView name;
        final TextView address;
        final TextView phone;

        BranchHolder(View view) {
            super(view);
            name = view.findViewById(R.id.txtBranchName);
            address = view.findViewById(R.id.txtBranchAddress);
            phone = view.findViewById(R.id.txtBranchPhone);
        }
    }
}
