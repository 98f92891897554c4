/*
 * Asks for the PIN stored in preferences through four one-digit boxes masked with asterisks, and
 * opens the main screen once the boxes match it. Every text change in any box reruns the full
 * check through wrapperPassword, so the match is found on whichever keystroke completes the code.
 * Typing a digit moves focus to the next box. Delete on boxes two to four steps focus back, first
 * clearing a box that still holds a digit. The @AfterViews methods run after the layout is bound,
 * and setMainUI masks the boxes and attaches all listeners.
 */
package com.mivonia.android.activity;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.mivonia.android.lite.R;
import com.mivonia.android.util.BaseActivity;
import com.mivonia.android.util.FontUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_pin)
public class PinEntryActivity extends BaseActivity {
	/**
	 * Boxes one to four hold the PIN digits in order, and checkPassword joins them left to right.
	 */
	@ViewById(R.id.txtPin1)
	EditText txtPin1;
	
	@ViewById(R.id.txtPin2)
	EditText txtPin2;

	@ViewById(R.id.txtPin3)
	EditText txtPin3;
	
	@ViewById(R.id.txtPin4)
	EditText txtPin4;

	@AfterViews
    void setDeveloperMode(){
        setDeveloperMode(PinEntryActivity.this);
    }
	
	@AfterViews
	void setFontsUI() {
		ViewGroup godfatherView = (ViewGroup) PinEntryActivity.this.getWindow().getDecorView();
		
		FontUtils.setCustomFont(PinEntryActivity.this, godfatherView);
	}
	
	@AfterViews
	void showKeyBoardPin1(){
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// SHOW_IMPLICIT is only a request, so the system may still leave the keyboard closed.
		imm.showSoftInput(txtPin1, InputMethodManager.SHOW_IMPLICIT);
		
	}
	
	/**
	 * Returns true only when all four boxes hold exactly one character and their join equals the
	 * stored PIN, ignoring case. With a stored "1234", boxes 1,2,3,4 give true. Boxes 1,2,3 with
	 * an empty fourth give false and show no message. Boxes 1,2,3,5 give false and show the toast.
	 */
	boolean checkPassword() {
		boolean result = true;
		String text1 = txtPin1.getText().toString();
		String text2 = txtPin2.getText().toString();
		String text3 = txtPin3.getText().toString();
		String text4 = txtPin4.getText().toString();
		
		String pinCode= MSDPrefs.pinCode().get();
		
		// A partly filled code fails quietly, so the wrong-PIN toast appears only once all four
		// digits are in.
		if(text1.length()!=1 || text2.length()!=1 || text3.length()!=1 || text4.length()!=1)
			result = false;
		else {
			if (!pinCode.equalsIgnoreCase(text1 + text2 + text3 + text4)) {
				Toast.makeText(PinEntryActivity.this, "Wrong PIN Code", Toast.LENGTH_SHORT).show();
				result =  false;
			}
		}
		
		return result;
	}
	
	/**
	 * On a match the PIN screen is finished before the main screen starts, so Back from the main
	 * screen does not return here.
	 */
	void wrapperPassword(){
		if(checkPassword()){		     
	        PinEntryActivity.this.finish();
	        MainActivity_.intent(PinEntryActivity.this).start();
	
	        // Called right after start so the slide applies to this switch of screens.
	        PinEntryActivity.this.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
		}
	}
	
	/**
	 * Each box gets a numeric keyboard. The asterisk transformation is set after the input type,
	 * so it is the masking that stays in place.
	 */
	void setPasswordEditBox(){
		
		txtPin1.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
		txtPin1.setTransformationMethod(new AsteriskPasswordTransformationMethod());
		
		txtPin2.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
		txtPin2.setTransformationMethod(new AsteriskPasswordTransformationMethod());
		
		txtPin3.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
		txtPin3.setTransformationMethod(new AsteriskPasswordTransformationMethod());
		
		txtPin4.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
		txtPin4.setTransformationMethod(new AsteriskPasswordTransformationMethod());

	}
	
    @AfterViews
    void setMainUI(){
		setStatusBarCustomColor(getResources().getColor(R.color.msdRedSpento));
		
		setPasswordEditBox();
		
		// Box one checks the whole code on every change, then hands focus to box two once it holds
		// a digit. Clearing it back to empty leaves focus where it is.
		txtPin1.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
				wrapperPassword();
				
				if(txtPin1.getText().length() == 1){
					txtPin2.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
					txtPin2.requestFocus();
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
				
			}
		});
		
		txtPin1.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
			}
		});
		
		
		// Runs both when box two gains focus and when it loses it, each time re-applying the
		// numeric input type to box one.
		txtPin2.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				txtPin1.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
			}
		});
		
		txtPin2.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
		
				wrapperPassword();
				
				if(txtPin2.getText().length() == 1){
					txtPin3.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
					txtPin3.requestFocus();
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {}
			
			// The Delete key listener is swapped on each change: on an empty box Delete only moves
			// focus back, on a filled box it first clears this box and then moves back. Only the
			// key-down acts, so the key-up that reaches the box now focused clears nothing; returning
			// true consumes it so the default deletion does not also run.
			@Override
			public void afterTextChanged(Editable s) {

				if(s.toString().length() == 0){
					
					txtPin2.setOnKeyListener(new View.OnKeyListener() {        
				        public boolean onKey(View v, int keyCode, KeyEvent event) {        
				        	   if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN){    
		                   		txtPin1.requestFocus();
				        	return true;
				           } else {
				           	return false;
				           }
				        }
					});
				} else {
					txtPin2.setOnKeyListener(new View.OnKeyListener() {        
				        public boolean onKey(View v, int keyCode, KeyEvent event) {        
				        	   if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN){    
				        		   // Clearing the box fires its text watcher. onTextChanged reruns
				        		   // the check, which fails quietly on the empty box, and
				        		   // afterTextChanged swaps in the empty-box listener above.
				        		   txtPin2.setText("");
				        		   txtPin1.requestFocus();		                   		
				        		   return true;
				        	   } else {
				        		   return false;
				        	   }
				           }        
				       });
				}
			}
		});

		// Same pattern as box two, one place further on: a digit moves focus to box four, and
		// Delete goes back to box two.
		txtPin3.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				wrapperPassword();
				if(txtPin3.getText().length() == 1){
					txtPin4.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
					txtPin4.requestFocus();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {

				if(s.toString().length() == 0){
					
					txtPin3.setOnKeyListener(new View.OnKeyListener() {        
				        public boolean onKey(View v, int keyCode, KeyEvent event) {        
				        	   if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN){    
		                   		txtPin2.requestFocus();
				        	return true;
				           } else {
				           	return false;
				           }
				        }
					});
				} else {
					txtPin3.setOnKeyListener(new View.OnKeyListener() {        
				        public boolean onKey(View v, int keyCode, KeyEvent event) {        
				        	   if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN){    
				        		   txtPin3.setText("");
				        		   txtPin2.requestFocus();		                   		
				        		   return true;
				        	   } else {
				        		   return false;
				        	   }
				           }        
				       });
				}
			}
		});

		// The last box has no next box to focus. Filling it is the keystroke that normally
		// completes the code, so its check is the one that opens the main screen.
		txtPin4.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				wrapperPassword();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Delete on box four goes back to box three, clearing box four first when it holds
				// a digit.
				if(s.toString().length() == 0){
					
					txtPin4.setOnKeyListener(new View.OnKeyListener() {        
				        public boolean onKey(View v, int keyCode, KeyEvent event) {        
				        	   if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN){    
		                   		txtPin3.requestFocus();
				        	return true;
				           } else {
				           	return false;
				           }
				        }
					});
				} else {
					txtPin4.setOnKeyListener(new View.OnKeyListener() {        
				        public boolean onKey(View v, int keyCode, KeyEvent event) {        
				        	   if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN){    
				        		   txtPin4.setText("");
				        		   txtPin3.requestFocus();		                   		
				        		   return true;
				        	   } else {
				        		   return false;
				        	   }
				           }        
				       });
				}

			}
		});
    }
    
    /**
     * Shows each character as '*' in place of the default dot. The wrapper keeps a reference to
     * the live text, so it follows every edit.
     */
    public class AsteriskPasswordTransformationMethod extends PasswordTransformationMethod {
        @Override
        public CharSequence getTransformation(CharSequence source, View view) {
            return new PasswordCharSequence(source);
        }
        private class PasswordCharSequence implements CharSequence {
            private CharSequence mSource;
            public PasswordCharSequence(CharSequence source) {
                mSource = source; // Store char sequence
            }
            public char charAt(int index) {
                return '*'; // Every character is shown as an asterisk
            }
            /**
             * Length comes from the wrapped text, so the box shows one asterisk per typed
             * character.
             */
            public int length() {
                return mSource.length();
            }
            public CharSequence subSequence(int start, int end) {
                return mSource.subSequence(start, end);
            }
        }
    }
}
