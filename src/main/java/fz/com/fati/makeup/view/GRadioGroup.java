/*
 * Makes RadioButtons that need not share a parent act as one exclusive group. Each constructor
 * collects the buttons it finds, skipping missing ones, then gives every button a listener that
 * unchecks all of them and re-applies the new state to the one that changed. getSelectedRadio
 * reports the id of the first checked button in the order the ids were given.
 */
package fz.com.fati.makeup.view;

import android.app.Dialog;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import java.util.ArrayList;
import java.util.List;

public class GRadioGroup {
	List<RadioButton> radios = new ArrayList<RadioButton>(); 
	
	
	public GRadioGroup(Dialog dialog, int... radiosIDs) {
		
		for(int radioButtonID: radiosIDs){
			RadioButton rb = dialog.findViewById(radioButtonID);
			if (rb!=null) {
				radios.add(rb);
			}
		}
		generateEvents();
	}
	
	public GRadioGroup(View parent, int... radiosIDs) {
		
		for(int radioButtonID: radiosIDs){
			RadioButton rb = parent.findViewById(radioButtonID);
			if (rb!=null) {
				radios.add(rb);
			}
		}
		generateEvents();
	}
	
	public GRadioGroup(RadioButton ... radiosTemp) {
		for(RadioButton rb : radiosTemp) {
			if (rb!=null) {
				radios.add(rb);
			}
		}
		generateEvents();
	}
	
	
	public Integer getSelectedRadio() {
		for(RadioButton radio : radios) {
			if (radio.isChecked())
				return radio.getId();
		}
		// Null means no button in the group is checked.
		return null;
	}
	
	
	private void generateEvents() { //passar todas em RadioButton
		for(RadioButton radio : radios) {
			radio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {	
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					for(RadioButton button : radios) {
						button.setChecked(false);
					}
					radio.setChecked(isChecked);
				}
			});
		}
	}

}
