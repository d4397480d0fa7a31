/*
 * Gates entry to the app on policy consent. If ConnectivityUtils.isPolicyAccepted is false, it
 * shows a layout with a spinning header, two HTML texts that open ActivityPolicyView with view 0
 * or 1, and two checkboxes that together enable the confirm button. Confirming stores "policy" as
 * true, opens Home and finishes this task's activities. If consent was already given, it goes
 * straight to Home. The animator field is shared with onDestroy, which stops it.
 */
package com.garbeto.spywarescanner.activity;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.garbeto.spywarescanner.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;

import base.BaseActivity;
import util.ConnectivityUtils;
import base.PreferenceStore;
import util.HashUtil;

public class ActivityPolicy extends BaseActivity
{
    // Флаги
    public static final int DEFAULT_FLAGS = 0;
    // The endless header turn, stopped when the screen is destroyed
    private ObjectAnimator anim;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Created before the branch but used only inside the confirm button's click handler, which
        // captures it.
        PreferenceStore preferenceStore = new PreferenceStore(this);

        // Если пользователь ещё не согласился, показать условия
        if (!ConnectivityUtils.isPolicyAccepted(this))
        {
            setContentView(R.layout.activity_policy);

            // Изменить размер по высоте
            int height = HashUtil.getScreenHeight(this);
            final CollapsingToolbarLayout collapsingLayout = findViewById(R.id.collapsingToolbarLayout);
            // The header takes the full width and 40% of the screen height; for example, a 2000 px
            // screen gives 800. Scroll flags of 0 keep the header from collapsing.
            AppBarLayout.LayoutParams collapsingLayoutParams = new AppBarLayout.LayoutParams(AppBarLayout.LayoutParams.MATCH_PARENT, (int) (height * 0.4));
            // Scroll flags 0 replace whatever scroll flags the layout had.
            collapsingLayoutParams.setScrollFlags(0);
            collapsingLayout.setLayoutParams(collapsingLayoutParams);

            // Создание анимации вращения
            anim = ObjectAnimator.ofFloat(findViewById(R.id.swirl), View.ROTATION, 0f, 360f);
            // One linear full turn every 4000 ms, repeating without end, which is why onDestroy
            // has to cancel it.
            anim.setDuration(4000);
            anim.setRepeatCount(ObjectAnimator.INFINITE);
            anim.setInterpolator(new LinearInterpolator());
            anim.start();

            // Изменить значение кнопки ОК
            final ExtendedFloatingActionButton button = findViewById(R.id.mainButton);
            // The button starts disabled and dimmed to 0.6 until both checkboxes are ticked.
            button.setEnabled(false);
            button.setAlpha(0.6f);
            button.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Установите согласие на условия
                    preferenceStore.putBoolean("policy", true);

                    // Переключение на основное приложение
                    startActivity(new Intent(ActivityPolicy.this, Home.class));
                    // finishAffinity also closes the activities below this one in the task, so
                    // pressing back from Home cannot return to this screen.
                    finishAffinity();
                }
            });

            // Установите HTML-форматирование текста
            TextView textView = findViewById(R.id.text1);
            // FROM_HTML_MODE_COMPACT exists only from API 24, so older devices use the deprecated
            // one-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // Для версий 24+
                textView.setText(Html.fromHtml(getString(R.string.privacy_policy_text), Html.FROM_HTML_MODE_COMPACT));
            }
            else
            {
                // Код для версий до 24
                textView.setText(Html.fromHtml(getString(R.string.privacy_policy_text)));
            }
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The "view" extra chooses the document: 0 for the privacy text, 1 for the
                    // data policy.
                    startActivity(new Intent(ActivityPolicy.this, ActivityPolicyView.class).putExtra("view", 0));
                }
            });

            // Установите HTML-форматирование текста
            TextView textView2 = findViewById(R.id.text2);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // Для версий 24+
                textView2.setText(Html.fromHtml(getString(R.string.data_policy_text), Html.FROM_HTML_MODE_COMPACT));
            }
            else
            {
                // Код для версий до 24
                textView2.setText(Html.fromHtml(getString(R.string.data_policy_text)));
            }
            textView2.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    startActivity(new Intent(ActivityPolicy.this, ActivityPolicyView.class).putExtra("view", 1));
                }
            });

            // Флажки согласия с условиями
            final AppCompatCheckBox checkBox1 = findViewById(R.id.checkbox1);
            final AppCompatCheckBox checkBox2 = findViewById(R.id.checkbox2);
            // A single listener serves both boxes. It reads both boxes instead of using isChecked,
            // so unticking either one disables the button again.
            CompoundButton.OnCheckedChangeListener listener = new CompoundButton.OnCheckedChangeListener()
            {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
                {
                    // Изменить значение кнопки
                    boolean enabled = checkBox1.isChecked() && checkBox2.isChecked();
                    button.setEnabled(enabled);
                    button.setAlpha(enabled ? 1.0f : 0.6f);
                }
            };
            checkBox1.setOnCheckedChangeListener(listener);
            checkBox2.setOnCheckedChangeListener(listener);
        }

        // Условия были согласованы, перейдите в основное приложение
        else
        {
            startActivity(new Intent(this, Home.class));
            finishAffinity();
        }
    }

    @Override
    public void onDestroy()
    {
        // anim is null when consent was already given, because only the consent branch creates it.
        if (anim != null) anim.cancel();
        super.onDestroy();
    }
}
