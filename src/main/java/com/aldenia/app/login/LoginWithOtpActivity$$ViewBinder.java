/*
 * Binds three views of the OTP login layout onto the activity's fields and returns an unbinder
 * that clears them again. bind looks up each id as a required view and casts it into its field.
 * The mobile field comes from edit_textLoginEmail and the OTP field comes from
 * edit_textLoginPassword. InnerUnbinder keeps the target so that unbind can null the same three
 * fields once.
 */
package com.aldenia.app.login;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.aldenia.app.R;

public class LoginWithOtpActivity$$ViewBinder<T extends LoginWithOtpActivity> implements ViewBinder<T> {
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    Unbinder unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.buttonLogin, "field 'buttonLogin'");
      target.buttonLogin = finder.castView(view, R.id.buttonLogin, "field 'buttonLogin'");
    view = finder.findRequiredView(source, R.id.edit_textLoginEmail, "field 'editTextMobile'");
    target.editTextMobile = finder.castView(view, R.id.edit_textLoginEmail, "field 'editTextMobile'");
    view = finder.findRequiredView(source, R.id.edit_textLoginPassword, "field 'editTextOtp'");
    target.editTextOtp = finder.castView(view, R.id.edit_textLoginPassword, "field 'editTextOtp'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends LoginWithOtpActivity> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override public final void unbind() {
      // Because target is nulled after the first unbind, a second call throws here instead of
      // clearing the fields again.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Clears exactly the fields that bind assigns, so a field added to bind needs a matching null
     * here.
     */
    protected void unbind(T target) {
      target.buttonLogin = null;
      target.editTextMobile = null;
      target.editTextOtp = null;
    }
  }
}
