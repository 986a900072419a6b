package tech.belnevex.core;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the program as Android would: the Application from the manifest (MYApplication), then the launcher activity;
 * lets the home stage open, prints the started activities and the visible texts, and saves target/app-start.png
 * (drawn from the view tree: Robolectric's legacy graphics draw no pixels). Run: mvn -B -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("Application: " + app.getClass().getName());
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity top = null;
        List<Activity> started = new ArrayList<>();
        int polls = 0; // Robolectric fakes System.currentTimeMillis: count real 100 ms sleeps instead
        while (intent != null) {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            top = Robolectric.buildActivity(cls, intent).setup().get();
            started.add(top);
            System.out.println("Started activity: " + cls.getName() + " " + intent.getExtras());
            intent = null;
            while (intent == null && polls++ < 100 && started.size() < 5) {
                shadowOf(Looper.getMainLooper()).idle();
                intent = shadowOf(app).getNextStartedActivity();
                if (intent == null) {
                    Thread.sleep(100);
                }
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        for (Activity activity : started) {
            System.out.println(activity.getClass().getSimpleName() + (activity.isFinishing() ? ": finishing" : ": showing"));
        }
        View root = top.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        for (String text : texts) {
            System.out.println("Visible text: " + text);
        }
        int w = Math.max(root.getWidth(), 320);
        int h = Math.max(root.getHeight(), 470);
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(awtColor(top.getWindow().getDecorView().getBackground(), Color.WHITE));
        g.fillRect(0, 0, w, h);
        g.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, 14));
        g.setColor(Color.BLACK);
        int y = 40;
        for (String text : texts) {
            g.drawString(text, 16, y);
            y += 24;
        }
        g.dispose();
        File out = new File("target/app-start.png");
        out.getParentFile().mkdirs();
        ImageIO.write(image, "png", out);
        System.out.println("Screen saved: " + out.getAbsolutePath());
    }

    private static void collectTexts(View view, List<String> texts) throws Exception {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof WebView) {
            String url = shadowOf((WebView) view).getLastLoadedUrl();
            texts.add("[web page " + url + "]");
            String prefix = "file:///android_asset/";
            if (url != null && url.startsWith(prefix)) {
                try (InputStream in = view.getContext().getAssets().open(url.substring(prefix.length()))) {
                    String html = new String(in.readAllBytes(), "UTF-8");
                    String body = html.replaceAll("(?s).*<body>", "").replaceAll("(?s)</body>.*", "");
                    for (String line : body.split("<[^>]+>")) {
                        if (line.trim().length() > 0) {
                            texts.add(line.trim());
                        }
                    }
                }
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }

    private static Color awtColor(Drawable drawable, Color fallback) {
        if (drawable instanceof ColorDrawable) {
            return new Color(((ColorDrawable) drawable).getColor(), true);
        }
        return fallback;
    }
}
