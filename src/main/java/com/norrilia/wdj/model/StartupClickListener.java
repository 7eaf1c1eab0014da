/*
 * Keeps a reference to the Quanapp so runStartupTask can build a SignatureVerifier from its
 * application context and call checkIntegrity, which Quanapp.onCreate triggers at startup.
 */
package com.norrilia.wdj.model;

import android.view.View;

import com.norrilia.wdj.api.SignatureVerifier;

final class StartupClickListener implements View.OnClickListener {

  final Quanapp app;

  StartupClickListener(Quanapp quanapp)
  {
    this.app = quanapp;
  }

  public final void onClick(View view)
  {
  }

  public final void runStartupTask()
  {
    SignatureVerifier verifier =new SignatureVerifier(app.getApplicationContext());
    verifier.checkIntegrity();
  }
}
