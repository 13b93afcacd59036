/*
 * Connects the six view fields of RegistrationActivity to the views with matching ids when bind is
 * called, and clears them again through the returned Unbinder. bind looks up each id in the source
 * through the Finder as a required view, casts it to the field's type and assigns it. It then
 * returns an InnerUnbinder that holds the target. Calling unbind on that object nulls the same six
 * fields and drops the target, so a second call throws.
 */
package com.aldenia.app;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public class RegistrationActivity$$ViewBinder<T extends com.aldenia.app.RegistrationActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder unbinder = createUnbinder(target);
    View view;
    // Each lookup is required, so a layout without one of these ids makes the Finder throw here
    // rather than leave the field null; the quoted text names the field in that error.
    view = finder.findRequiredView(source, R.id.edit_textName, "field 'editTextName'");
    target.editTextName = finder.castView(view, R.id.edit_textName, "field 'editTextName'");
    view = finder.findRequiredView(source, R.id.signup_user_loginTV_BTN, "field 'loginTV_BTN'");
    target.loginTV_BTN = finder.castView(view, R.id.signup_user_loginTV_BTN, "field 'loginTV_BTN'");
    view = finder.findRequiredView(source, R.id.edit_textPassword, "field 'editTextPassword'");
    target.editTextPassword = finder.castView(view, R.id.edit_textPassword, "field 'editTextPassword'");
    view = finder.findRequiredView(source, R.id.edit_textEmail, "field 'editTextEmail'");
    target.editTextEmail = finder.castView(view, R.id.edit_textEmail, "field 'editTextEmail'");
    view = finder.findRequiredView(source, R.id.et_referral, "field 'referralET'");
    target.referralET = finder.castView(view, R.id.et_referral, "field 'referralET'");
    view = finder.findRequiredView(source, R.id.button_SignUp, "field 'button_SignUp'");
    target.button_SignUp = finder.castView(view, R.id.button_SignUp, "field 'button_SignUp'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder(target);
  }

  protected static class InnerUnbinder<T extends com.aldenia.app.RegistrationActivity> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A null target marks an unbinder that has already run, so unbind works once for each bind.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.editTextName = null;
      target.loginTV_BTN = null;
      target.editTextPassword = null;
      target.editTextEmail = null;
      target.referralET = null;
      target.button_SignUp = null;
    }
  }
}
