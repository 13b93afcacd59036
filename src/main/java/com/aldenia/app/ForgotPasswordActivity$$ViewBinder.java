/*
 * Implements ButterKnife's ViewBinder contract for ForgotPasswordActivity. bind looks up three
 * required views in the source by id, casts each into the matching activity field, and returns an
 * InnerUnbinder that holds the target. Calling unbind on that object nulls the same three fields
 * and drops the target, so a second call throws.
 */
package com.aldenia.app;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public class ForgotPasswordActivity$$ViewBinder<T extends ForgotPasswordActivity> implements ViewBinder<T>  {

  public Unbinder bind(Finder finder, T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // findRequiredView fails with the quoted field description if the id is absent, so every
    // listed view must exist in the layout.
    view = finder.findRequiredView(source, R.id.edit_textPatientEmailID, "field 'editTextEmailId'");
    target.editTextEmailId = finder.castView(view, R.id.edit_textPatientEmailID, "field 'editTextEmailId'");
    view = finder.findRequiredView(source, R.id.buttonReset, "field 'buttonReset'");
    target.buttonReset = finder.castView(view, R.id.buttonReset, "field 'buttonReset'");
    view = finder.findRequiredView(source, R.id.login_mNumberLoginBTN, "field 'mNumberLoginBTN'");
    target.mNumberLoginBTN = finder.castView(view, R.id.login_mNumberLoginBTN, "field 'mNumberLoginBTN'");
    return unbinder;
  }

  /**
   * This is a separate protected method so a subclass can supply its own unbinder.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder(target);
  }

  protected static class InnerUnbinder<T extends ForgotPasswordActivity> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    public final void unbind() {
      // A null target marks the bindings as already cleared, which makes unbind single-use.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.editTextEmailId = null;
      target.buttonReset = null;
      target.mNumberLoginBTN = null;
    }
  }
}
