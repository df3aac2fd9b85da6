/*
 * Offers the state to choose before picking a district. The list comes from a fixed string and is
 * not fetched from the network. Tapping an item opens SelectDistrict with the state's English and
 * Hindi names and passes "whichactivity" along. Back and the back button both return to Dashboard
 * or MainActivity, depending on that same value.
 */
package com.valtefen.kisaan2.net.add;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.valtefen.kisaan2.net.MainActivity;
import com.valtefen.kisaan2.net.R;
import com.valtefen.kisaan2.net.utils.LocaleHelper;
import com.valtefen.kisaan2.net.view.Dashboard;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SelectState extends Activity{
	
	private ImageView back, home;
	private TextView header;
	private ListView stateList;
	private ArrayAdapter<String> stateAdapter;
	String checkactivity = "";
	static String state_name;
	/**
	 * The trailing '#' is removed by the split in addItemsInStateList, which leaves the single
	 * entry "Uttar Pradesh".
	 */
	private final String result = "Uttar Pradesh#";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_state);
		
		initializeHeader();
		
		stateList = findViewById(R.id.list_state);
		addItemsInStateList(result.trim()); 
		
	}
	
	@Override
	protected void attachBaseContext(final Context newBase) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
	        super.attachBaseContext(LocaleHelper.onAttach(newBase));
	    } else {
	        super.attachBaseContext(newBase);
	    }
	}
	
	private void initializeHeader() {
	        header = findViewById(R.id.header_add);
	        header.setText(getString(R.string.select_state));
	        home = findViewById(R.id.kisaan_pic);
	        back = findViewById(R.id.back);
	        Intent iin= getIntent();
			// onBackPressed and the back handler call equals on this value, so the intent must
			// supply "whichactivity".
			checkactivity = iin.getStringExtra("whichactivity");
	        home.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View view) {
	                if (view.equals(home)) {
		                final Intent intent = new Intent(SelectState.this, MainActivity.class);
		                startActivity(intent);
		                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		                finish();
	                }
	            }
	        });
	        back.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View view) {
	                if(view.equals(back)){
	                	// A value of "1" returns to Dashboard and "2" to MainActivity. With any
	                	// other value the tap does nothing and the screen stays open.
	                	if (checkactivity.equals("1")) {
	                		final Intent intent = new Intent(SelectState.this, Dashboard.class);
			                startActivity(intent);
			                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			                finish();
	                	} else if (checkactivity.equals("2")) {
	                		final Intent intent = new Intent(SelectState.this, MainActivity.class);
			                startActivity(intent);
			                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			                finish();
	                	}
	                }
	            }
	        });
	    }
	/**
	 * In Hindi the list shows the localized string resource. Otherwise it shows the pieces of the
	 * fixed string. Both lists have one entry, so positions line up with the click handler.
	 */
	private void addItemsInStateList(String _output) {
		    final List<String> listh = new ArrayList<String>();

		    listh.add(getString(R.string.uttar_pradesh));
			final String[] spl = _output.split("\\s*#\\s*");
            String language = PreferenceManager.getDefaultSharedPreferences(getApplicationContext().getApplicationContext()).getString("force_locale", "");
            // The same "force_locale" check as elsewhere: any stored value containing "hi" counts
            // as Hindi.
            if (language.contains("hi")) {
			stateAdapter = new ArrayAdapter<String>(SelectState.this, android.R.layout.simple_list_item_1, listh);
            } else {
            	stateAdapter = new ArrayAdapter<String>(SelectState.this, android.R.layout.simple_list_item_1, Arrays.asList(spl));
            }
			stateList.setAdapter(stateAdapter);
			
			stateList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
					final Intent intent = new Intent(getApplicationContext(), SelectDistrict.class);
					String stateName;
					// Only position 0 maps to a state. Any other position would send empty names.
					if(position == 0) {
						stateName = "Uttar Pradesh";
					} else
					{
						stateName = "";
					}
					
					String state_nameh = "";
					if(position == 0) {
						state_nameh = "उत्तर प्रदेश";
					} else
					{
						state_nameh = "";
					}

					intent.putExtra("state_name", stateName);
					intent.putExtra("stateh_name", state_nameh);
					intent.putExtra("whichactivity", checkactivity);
					startActivity(intent);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					finish();
				}
			});
		}
	
	@Override
	public void onBackPressed() {
		// Unlike the default, back does not close this screen unless the value is "1" or "2".
		if (checkactivity.equals("1")) {
    		final Intent intent = new Intent(SelectState.this, Dashboard.class);
            startActivity(intent);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            finish();
    	} else if (checkactivity.equals("2")) {
    		final Intent intent = new Intent(SelectState.this, MainActivity.class);
            startActivity(intent);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            finish();
    	}
	}
}
