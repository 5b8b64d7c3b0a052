/*
 * Abstract base Fragment for login screens; its onViewCreated only calls the superclass and adds
 * no behaviour.
 */
package cn.elrero.gamesdk.core.impl.login;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

public abstract class BaseLoginFragment extends Fragment {
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }
}
