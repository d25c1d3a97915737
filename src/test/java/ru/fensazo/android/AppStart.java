package ru.fensazo.android;

import android.app.Activity;
import android.content.Intent;

import java.io.File;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README): the stub server, then the manifest's launcher activity as a device
 * would open it. Not a test: its name keeps it out of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {
    @BeforeClass
    public static void startServer() {
        System.out.println("stub server: http://localhost:" + AppDriver.startServer().port() + "/");
    }

    @Test
    public void start() throws Exception {
        AppDriver driver = new AppDriver();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), "ru.fensazo.android.preload.PreloadActivity");
        driver.launch(launcher);
        Activity rest = driver.settle(5000, 60000);
        System.out.println("started: " + driver.started.size() + " activities");
        System.out.println(AppDriver.describe(rest));
        File png = AppDriver.screenshot(rest, new File("target/start.png"));
        System.out.println("screenshot: " + png.getAbsolutePath());
    }
}
