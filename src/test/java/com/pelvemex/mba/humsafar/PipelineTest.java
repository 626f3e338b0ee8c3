package com.pelvemex.mba.humsafar;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import static org.junit.Assert.*;
@RunWith(RobolectricTestRunner.class)
public class PipelineTest {
  @Test public void res() {
    assertEquals("Humsafar", RuntimeEnvironment.getApplication().getString(R.string.app_name));
    androidx.appcompat.app.AppCompatActivity a = org.robolectric.Robolectric.buildActivity(androidx.appcompat.app.AppCompatActivity.class).setup().get();
    assertNotNull(a.getSupportActionBar());
  }
}
