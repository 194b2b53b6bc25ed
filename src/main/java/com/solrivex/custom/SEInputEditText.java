/*
 * A Material text field that blocks text selection, the cut/copy/paste bar, long press,
 * suggestions and autofill, and closes the soft keyboard when an Enter key event arrives. The
 * constructor calls configureEditor to install the no-op action mode callback and the Enter
 * listener. onCreateInputConnection hands the keyboard a custom InputConnectionImpl and copies the
 * view's IME settings into the EditorInfo.
 */
package com.solrivex.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import app.core.input.InputConnectionBase;
import app.core.input.InputConnectionImpl;

import com.google.android.material.textfield.TextInputEditText;

public class SEInputEditText extends TextInputEditText {
	public SEInputEditText(Context context, AttributeSet attributeSet){
		super(context, attributeSet);
		configureEditor();
	}
	
	public final void configureEditor(){
		setCustomSelectionActionModeCallback(new NoOpActionModeCallback());
		setLongClickable(false);
		setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Key code 66 is KeyEvent.KEYCODE_ENTER. When an IME action button fires, event is
				// null, so that case returns false and gets the default handling.
				if(event != null && event.getKeyCode() == 66){
					try{
						InputMethodManager imm = (InputMethodManager)v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
						// Any failure in hiding the keyboard, such as a missing service, is
						// swallowed so Enter is still consumed.
						imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
					}catch(Exception ignored){ }

					// Returning true consumes Enter, so no newline or further editor action
					// follows.
					return true;
				}
				
				return false;
			}
		});
	}
	
	@Override
	public void onSelectionChanged(int selStart, int selEnd) { }
	
	@Override
	public void selectAll() { }
	
	/**
	 * A two-index selection request is dropped, while the single-index overload below still moves
	 * the cursor through super.
	 */
	@Override
	public void setSelection(int start, int stop) { }
	
	@Override
	public void setSelection(int index) {
        super.setSelection(index);
	}
	
	@Override
	public void extendSelection(int index) {
		super.extendSelection(index);
	}
	
	@Override
	public InputConnection onCreateInputConnection(EditorInfo outAttr) {
		// The editor talks to this connection instead of the default one, so all keyboard input
		// passes through InputConnectionImpl.
		InputConnectionBase r = new InputConnectionImpl(this);
		outAttr.inputType = getInputType();
		outAttr.imeOptions = getImeOptions();
		outAttr.privateImeOptions = getPrivateImeOptions();
		outAttr.actionLabel = getImeActionLabel();
		outAttr.actionId = getImeActionId();
		outAttr.initialSelStart = getSelectionStart();
		outAttr.initialSelEnd = getSelectionEnd();
		// The initial caps mode is worked out by the custom connection from the view's input type.
		outAttr.initialCapsMode = r.getCursorCapsMode(getInputType());
		
		return r;
	}
	
	@Override
	public boolean isSuggestionsEnabled() { return false; }
	
	@Override
	public int getAutofillType() {
		return View.AUTOFILL_TYPE_NONE;
	}
	
	@Override
	public String toString() { return ""; }
	
	/**
	 * Returning false from onCreateActionMode cancels the action mode, so the selection toolbar
	 * never appears.
	 */
	public static class NoOpActionModeCallback implements ActionMode.Callback {
		@Override
		public boolean onCreateActionMode(ActionMode mode, Menu menu) {
			return false;
		}
		
		@Override
		public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
			return false;
		}
		
		@Override
		public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
			return false;
		}
		
		@Override
		public void onDestroyActionMode(ActionMode mode) { }
	}
}
