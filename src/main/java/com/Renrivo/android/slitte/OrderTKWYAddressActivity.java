/*
 * Shows the address fragment as the screen's whole content and passes every activity result on to
 * it. After a recreation the fragment manager has already restored the fragment, so it is looked
 * up before a new one is added; without that, a second copy would be stacked on top.
 */
package com.Renrivo.android.slitte;

import android.content.Intent;
import android.os.Bundle;

import com.Renrivo.android.helpers.Logger;
import com.Renrivo.android.slitte.fragments.OrderTKWYAddressFragment;

/**
 * Hosts the delivery address screen and hands it the contact picker's result.
 */
public class OrderTKWYAddressActivity extends BaseFragmentActivity
{
    private OrderTKWYAddressFragment m_fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        Logger.enter();
        super.onCreate(savedInstanceState);

        // Finds a restored fragment by the container it was added to.
        m_fragment = (OrderTKWYAddressFragment) getSupportFragmentManager().findFragmentById(android.R.id.content);
        if (m_fragment == null)
        {
            m_fragment = new OrderTKWYAddressFragment();
            // commit() is carried out later on the main thread, not immediately.
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, m_fragment).commit();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        Logger.enter();
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes on, whatever its request code, so the fragment has to check the code
        // itself. m_fragment is set in onCreate, which runs before any result arrives.
        m_fragment.onActivityAddressResult(requestCode, resultCode, data);
    }
}
