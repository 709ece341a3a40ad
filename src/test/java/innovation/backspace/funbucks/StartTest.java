/*
 * Checks the launch path and two data classes. The manifest's launcher must open WelcomeActivity
 * on its first slide. zzn must agree across its builder and constructor in equality, hash code and
 * text. LoginResponse.printData must join its parts without separators.
 */
package innovation.backspace.funbucks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.datatransport.cct.a.zzn;
import com.google.android.datatransport.cct.a.zzy;

import innovation.backspace.funbucks.data.model.user.LoginResponse;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartTest extends BackendTest {

    @Test
    public void launcherOpensWelcomeOnItsFirstSlide() throws Exception {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity activity = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        assertTrue(activity instanceof WelcomeActivity);
        ViewPager pager = activity.findViewById(R.id.view_pager);
        assertEquals(0, pager.getCurrentItem());
        // The first child of the pager is taken to be the first slide's text view.
        TextView slide = (TextView) pager.getChildAt(0);
        assertEquals(context.getString(R.string.welcome_slide1), slide.getText().toString());
    }

    @Test
    public void networkConnectionInfoBuildsComparesAndPrints() {
        zzy built = new zzn.zza().zza(zzy.zzc.zzb).zza(zzy.zzb.zzc).zza();
        zzn same = new zzn(zzy.zzc.zzb, zzy.zzb.zzc);
        assertEquals(same, built);
        assertEquals(same.hashCode(), built.hashCode());
        // A null second argument breaks equality, while two all-null instances are still equal.
        assertTrue(!same.equals(new zzn(zzy.zzc.zzb, null)));
        assertEquals(new zzn(null, null), new zzn(null, null));
        assertEquals("NetworkConnectionInfo{networkType=" + zzy.zzc.zzb + ", mobileSubtype=" + zzy.zzb.zzc + "}",
                built.toString());
    }

    @Test
    public void loginResponsePrintsItsPartsAsOneString() {
        // The expected text runs the label, each field name and value, and the trailing error set
        // together, with no spaces between them.
        assertEquals("The login response error:falsetoken:Bearer 7error set:",
                new LoginResponse(false, "Bearer 7").printData());
    }
}
