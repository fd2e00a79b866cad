package com.velsanix.pro.shadows;

import android.nfc.NdefMessage;
import android.nfc.tech.Ndef;
import android.os.Bundle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowBasicTagTechnology;

/**
 * Robolectric shadow for android.nfc.tech.Ndef (test sources only; tests enable it with
 * {@code @Config(shadows = ShadowNdef.class)}). Robolectric's ShadowBasicTagTechnology fakes
 * connect()/close(), but the real getNdefMessage() and writeNdefMessage() talk to the NFC
 * service, which does not exist on the JVM. Here the tag's memory is the NDEF message in the
 * Tag's own NDEF extras (the one a tag arrives with): reading returns it, writing replaces it, so
 * Ndef.get(tag) afterwards sees what was written. Both need connect() first, as on a device.
 */
@Implements(Ndef.class)
public class ShadowNdef extends ShadowBasicTagTechnology {

    /** The key of the NDEF message in a tag's NDEF extras (Ndef.EXTRA_NDEF_MSG). */
    private static final String EXTRA_NDEF_MSG = "ndefmsg";
    /** TagTechnology.NDEF. */
    private static final int NDEF = 6;

    @RealObject
    private Ndef realNdef;

    private Bundle memory() {
        if (!isConnected()) {
            throw new IllegalStateException("Call connect() first!");
        }
        return realNdef.getTag().getTechExtras(NDEF);
    }

    @Implementation
    protected NdefMessage getNdefMessage() {
        return memory().getParcelable(EXTRA_NDEF_MSG);
    }

    @Implementation
    protected void writeNdefMessage(NdefMessage msg) {
        memory().putParcelable(EXTRA_NDEF_MSG, msg);
    }
}
