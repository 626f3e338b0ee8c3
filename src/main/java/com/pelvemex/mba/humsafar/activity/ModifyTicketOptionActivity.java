/*
 * Reads a PNR, journey date and mobile from the launching Intent and offers three actions that
 * forward all three values unchanged. Two buttons open CancellationActivity and one opens
 * UpdateTicketDetailsActivity.
 */
package com.pelvemex.mba.humsafar.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import databinding.ModifyTicketOptionBinding;

import utils.ActivityTransitions;

public class ModifyTicketOptionActivity extends androidx.appcompat.app.AppCompatActivity {

	private String pnrNumber;
	private String journeyDate;
	private String mobileNumber;
	private Bundle intentExtras;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ModifyTicketOptionBinding binding = ModifyTicketOptionBinding.inflate(getLayoutInflater());
		setContentView(binding.getRoot());
		
		// When the Intent has no extras, the three fields stay null and are still put on every
		// outgoing Intent, so the next screen finds them missing.
		intentExtras = getIntent().getExtras();
		if (intentExtras != null) {
			pnrNumber = intentExtras.getString("PNRNumber");
			journeyDate = intentExtras.getString("JourneyDate");
			mobileNumber = intentExtras.getString("MobileNumber");
		}
		
		binding.toolbar.backButton.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
				ActivityTransitions.animateExit(ModifyTicketOptionActivity.this);
			}
		});
		
		binding.toolbar.titleText.setText("Modify Ticket");
		
		// This activity is not finished after it starts the next one, so going back from the
		// cancellation screen returns here.
		binding.cancelTicketButton.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intentToCancelTicket = new Intent(ModifyTicketOptionActivity.this, CancellationActivity.class);
				intentToCancelTicket.putExtra("PNRNumber", pnrNumber);
				intentToCancelTicket.putExtra("JourneyDate", journeyDate);
				intentToCancelTicket.putExtra("MobileNumber", mobileNumber);
				startActivity(intentToCancelTicket);
				ActivityTransitions.animateExit(ModifyTicketOptionActivity.this);
			}
		});
		
		// Same destination and extras as the button above, so either button starts the same
		// cancellation flow.
		binding.cancelTicketAltButton.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intentToCancelTicket = new Intent(ModifyTicketOptionActivity.this, CancellationActivity.class);
				intentToCancelTicket.putExtra("PNRNumber", pnrNumber);
				intentToCancelTicket.putExtra("JourneyDate", journeyDate);
				intentToCancelTicket.putExtra("MobileNumber", mobileNumber);
				startActivity(intentToCancelTicket);
				ActivityTransitions.animateExit(ModifyTicketOptionActivity.this);
			}
		});
		
		// The extra keys match the ones read from the incoming Intent, so the PNR, date and mobile
		// pass through under the same names.
		binding.updateDetailsButton.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intentToUpdateTicketDetails = new Intent(ModifyTicketOptionActivity.this, UpdateTicketDetailsActivity.class);
				intentToUpdateTicketDetails.putExtra("PNRNumber", pnrNumber);
				intentToUpdateTicketDetails.putExtra("JourneyDate", journeyDate);
				intentToUpdateTicketDetails.putExtra("MobileNumber", mobileNumber);
				startActivity(intentToUpdateTicketDetails);
				ActivityTransitions.animateExit(ModifyTicketOptionActivity.this);
			}
		});
	}
}
