package j0;

import android.os.Bundle;
import android.text.style.ClickableSpan;
import android.view.View;

public final class a_2 extends ClickableSpan {
  public final int j;

  public final b_2 k;

  public final int l;

  public a_2(
      int id,
      b_2 host,
      int action) {
    this.j = id;
    this.k = host;
    this.l = action;
  }

  @Override
  public void onClick(View widget) {
    Bundle args = new Bundle();
    args.putInt("ACCESSIBILITY_CLICKABLE_SPAN_ID", j);
    k.a.performAction(l, args);
  }
}
