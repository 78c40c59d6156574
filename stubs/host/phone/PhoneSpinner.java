package phone;

import android.widget.AbsSpinner;
import android.widget.SpinnerAdapter;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAdapterView;

/**
 * Part of the phone stand-in: a spinner that selects as a phone's does. Robolectric's own shadow
 * calls the selection listener from inside setSelection; on a phone the listener hears of the
 * change afterwards, from the main thread, and only when the position changed. Without shadowed
 * methods the framework's code does that. robolectric.properties names this shadow.
 */
@Implements(AbsSpinner.class)
public class PhoneSpinner extends ShadowAdapterView<SpinnerAdapter> {
}
