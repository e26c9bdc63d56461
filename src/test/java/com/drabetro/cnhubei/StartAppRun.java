/*
 * Runs the app's start sequence against a CmsServer, waits until the home screen's texts have
 * stayed unchanged for 1.5 s, prints them and paints the laid-out view tree into a PNG with
 * java.awt. FONT is loaded once, when the class initializes, and is shared by MeasuredPaint, which
 * gives layout its text widths and heights, and by drawView, which paints the text, so a view's
 * width fits the string drawn in it. drawView walks the tree depth-first, painting a view before
 * its children so that they cover it.
 */
package com.drabetro.cnhubei;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabetro.cloud.activities.StartFlow;
import com.drabetro.cloud.base.TemplateManager;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowPaint;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.font.FontRenderContext;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import javax.imageio.ImageIO;

import static org.robolectric.util.reflector.Reflector.reflector;

import cmsstub.CmsServer;
import cmsstub.StartModules;

/**
 * Starts the program: the stand-in CMS server on 127.0.0.1, then the manifest's launcher activity
 * under Robolectric, through the splash, the privacy declaration (agreed), the launch poster and
 * the guide, to the home screen of the template the server names (-Dcmsstub.template=1..5, else
 * the one in stubs/cmsstub/data/start/common.json). Prints the home screen's visible texts and
 * saves a picture of it as target/home-&lt;template&gt;.png.
 * Not part of the test run (its name is not a test name); run it with
 * mvn test -Dtest=StartAppRun -Dsurefire.failIfNoSpecifiedTests=false [-Dcmsstub.template=N]
 * The picture is drawn from the laid-out view tree (each view's box, background colour, image
 * frame and text at its place on the screen), since Robolectric's native graphics are not
 * available on every machine. Without them a character measures one pixel, so texts are measured
 * with the picture's font (MeasuredPaint) to give the views the widths their texts need.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp", shadows = StartAppRun.MeasuredPaint.class)
public class StartAppRun {

    private static CmsServer cms;

    /**
     * Static so that it exists before any layout asks MeasuredPaint for a measurement.
     */
    private static final Font FONT = cjkFont();

    /** Text advances from the picture's font at the paint's text size, where text layout asks for them. */
    @Implements(Paint.class)
    public static class MeasuredPaint extends ShadowPaint {
        /**
         * Robolectric injects the Paint this shadow belongs to; its text size is what each
         * measurement scales FONT to.
         */
        @RealObject
        private Paint paint;

        /** Copies the text size too, which a paint without native graphics keeps only in its shadow. */
        @Implementation
        protected void set(Paint source) {
            // The @Direct reflector calls Paint's real set, so the rest of the state is copied as
            // usual; calling paint.set here would come back into this shadow method.
            reflector(PaintSet.class, paint).set(source);
            setTextSize(source.getTextSize());
        }

        /**
         * Ascent and descent come from FONT's line metrics for one CJK character at the paint's
         * size, rounded. With an ascent of 12.4 and a descent of 3.6, top and ascent become -12,
         * bottom and descent 4, and the returned height is 16.
         */
        @Implementation
        protected int getFontMetricsInt(Paint.FontMetricsInt metrics) {
            // A null transform means the identity; antialiasing and fractional metrics are on, so
            // the metrics keep their fractions until rounded.
            java.awt.font.LineMetrics line = FONT.deriveFont(paint.getTextSize()).getLineMetrics("中", new FontRenderContext(null, true, true));
            // The caller may pass no metrics and want only the returned height.
            if (metrics != null) {
                metrics.top = metrics.ascent = -Math.round(line.getAscent());
                metrics.bottom = metrics.descent = Math.round(line.getDescent());
                metrics.leading = 0;
            }
            return Math.round(line.getAscent()) + Math.round(line.getDescent());
        }

        @ForType(Paint.class)
        interface PaintSet {
            @Direct
            void set(Paint source);
        }

        /**
         * Each character from start to end is measured alone, and its width is written at
         * advancesIndex plus its distance from start. With start 2, end 5 and advancesIndex 0,
         * advances[0..2] get the widths of characters 2, 3 and 4, and an offset of 4 returns the
         * width of characters 2 and 3 measured together.
         */
        @Implementation
        protected float getRunCharacterAdvance(char[] text, int start, int end, int contextStart, int contextEnd,
                boolean isRtl, int offset, float[] advances, int advancesIndex, RectF drawBounds, Paint.RunInfo runInfo) {
            Font font = FONT.deriveFont(paint.getTextSize());
            FontRenderContext context = new FontRenderContext(null, true, true);
            // Callers that want only the total pass no advances array, and the loop condition then
            // writes nothing.
            for (int i = start; advances != null && i < end; i++) {
                advances[advancesIndex + i - start] = (float) font.getStringBounds(text, i, i + 1, context).getWidth();
            }
            return (float) font.getStringBounds(text, start, offset, context).getWidth();
        }
    }

    /** Before the application is created, so that it takes the server's address. */
    @BeforeClass
    public static void startServer() throws IOException {
        cms = CmsServer.start(0).useForApp();
    }

    @AfterClass
    public static void stopServer() {
        cms.stop();
    }

    @Test
    public void start() throws Exception {
        {
            StartFlow.freshProcess();
            // A templateSetting of 0 is reported as the template coming from the start data; any
            // other value is printed as its number.
            System.out.println("CMS stand-in at " + cms.baseUrl() + ", template "
                    + (StartModules.templateSetting() == 0 ? "from the start data" : StartModules.templateSetting()));
            // startToHome returns the intent for the home screen, and open builds the activity
            // from it.
            Intent homeIntent = StartFlow.startToHome();
            Activity home = StartFlow.open(homeIntent).get();
            View root = home.getWindow().getDecorView();
            // The home's lists come from the server: wait until the texts stop changing.
            String[] last = {""};
            // One-element arrays because a lambda can only capture effectively final locals, yet
            // both values change between polls.
            long[] stableSince = {System.currentTimeMillis()};
            // Any change in the visible texts restarts a wall-clock timer. If they change at 0 ms
            // and at 800 ms, the condition first holds after 2300 ms; StartFlow.STEP_MS is the
            // limit passed for the whole wait.
            StartFlow.idleUntil(() -> {
                String now = StartFlow.visibleTexts(root).toString();
                if (!now.equals(last[0])) {
                    last[0] = now;
                    stableSince[0] = System.currentTimeMillis();
                }
                return System.currentTimeMillis() - stableSince[0] > 1500;
            }, StartFlow.STEP_MS);

            System.out.println("Home screen: " + home.getClass().getSimpleName());
            List<String> texts = StartFlow.visibleTexts(root);
            for (String text : texts) {
                System.out.println("  " + text.replace('\n', ' '));
            }
            // Named after TemplateManager.getTemplates(home), so runs with different templates
            // write different pictures.
            File png = new File("target", "home-" + TemplateManager.getTemplates(home) + ".png");
            draw(root, png);
            System.out.println("Picture: " + png.getAbsolutePath());
        }
    }

    /** Draws the shown views of root: their boxes, background colours, images as frames, texts. */
    private static void draw(View root, File png) throws IOException {
        // BufferedImage rejects a width or height of zero, which a root without a layout would
        // give.
        BufferedImage image = new BufferedImage(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        // The white fill shows wherever no view has a colour background.
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        drawView(g, root, FONT);
        g.dispose();
        // Creates target if it does not exist yet, since ImageIO.write does not create folders.
        png.getParentFile().mkdirs();
        ImageIO.write(image, "png", png);
    }

    private static void drawView(Graphics2D g, View view, Font font) {
        Rect box = new Rect();
        // getGlobalVisibleRect also fills box with the view's visible, clipped rectangle, used
        // below for the background, the image frame and the text clip.
        if (!view.isShown() || !view.getGlobalVisibleRect(box)) {
            return;
        }
        Drawable background = view.getBackground();
        // Only ColorDrawable backgrounds are painted; Color(int, true) takes the alpha from the
        // top byte, as in Android's ARGB colour ints.
        if (background instanceof ColorDrawable && ((ColorDrawable) background).getAlpha() > 0) {
            g.setColor(new Color(((ColorDrawable) background).getColor(), true));
            g.fillRect(box.left, box.top, box.width(), box.height());
        }
        // An image is shown as a grey box with a border and both diagonals, and only when the view
        // has a drawable set.
        if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
            g.setColor(new Color(0xDDE3EA));
            g.fillRect(box.left, box.top, box.width(), box.height());
            g.setColor(new Color(0xB0BAC6));
            g.setStroke(new BasicStroke(1));
            // drawRect covers width + 1 pixels, hence the minus 1 that keeps the border inside the
            // box.
            g.drawRect(box.left, box.top, box.width() - 1, box.height() - 1);
            g.drawLine(box.left, box.top, box.right - 1, box.bottom - 1);
            g.drawLine(box.left, box.bottom - 1, box.right - 1, box.top);
        }
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            CharSequence text = textView.getText();
            if (text != null && text.length() > 0) {
                int[] at = new int[2];
                // The view's unclipped position in the window, so a partly hidden text still
                // starts where the view starts.
                view.getLocationInWindow(at);
                g.setColor(new Color(textView.getCurrentTextColor(), true));
                // One line, placed by the view's paddings and gravity, cut off at the view's box.
                String line = text.toString().replace('\n', ' ');
                // canDisplayUpTo returns -1 only when the font has a glyph for every character;
                // otherwise a logical sans-serif font is used, sized on the next line.
                Font face = font.canDisplayUpTo(line) == -1 ? font : new Font(Font.SANS_SERIF, Font.PLAIN, 1);
                // At least 8 px, so very small text sizes still give readable letters.
                g.setFont(face.deriveFont(Math.max(8f, textView.getTextSize())));
                // Total paddings include compound drawables, so room is the width left for the
                // text itself.
                int room = view.getWidth() - textView.getTotalPaddingLeft() - textView.getTotalPaddingRight();
                // START and END are turned into LEFT and RIGHT by the layout direction before the
                // horizontal bits are kept. With room 200 and a 80 px string, centring gives dx 60
                // and right gravity gives 120; a string wider than room gives 0.
                int gravity = Gravity.getAbsoluteGravity(textView.getGravity(), view.getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;
                int dx = Math.max(0, gravity == Gravity.CENTER_HORIZONTAL ? (room - g.getFontMetrics().stringWidth(line)) / 2
                        : gravity == Gravity.RIGHT ? room - g.getFontMetrics().stringWidth(line) : 0);
                g.setClip(box.left, box.top, box.width(), box.height());
                g.drawString(line, at[0] + textView.getTotalPaddingLeft() + dx,
                        at[1] + textView.getTotalPaddingTop() + g.getFontMetrics().getAscent());
                // The clip is reset so that it does not cut off later views.
                g.setClip(null);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Children are painted in index order, so later children cover earlier ones.
            for (int i = 0; i < group.getChildCount(); i++) {
                drawView(g, group.getChildAt(i), font);
            }
        }
    }

    /** A font with Chinese glyphs: the Noto CJK font Robolectric's runtime ships, else the default. */
    private static Font cjkFont() {
        // The font file is read from the test classpath; try-with-resources closes the stream on
        // every path.
        try (InputStream in = StartAppRun.class.getClassLoader().getResourceAsStream("fonts/NotoSansCJK-Regular.ttc")) {
            if (in != null) {
                // Copied to a temporary file that the JVM deletes on exit; Font.createFonts reads
                // every font in the .ttc collection, and the first one is used.
                File copy = File.createTempFile("cjk", ".ttc");
                copy.deleteOnExit();
                java.nio.file.Files.copy(in, copy.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
                return Font.createFonts(copy)[0];
            }
        } catch (Exception e) {
            System.out.println("No CJK font for the picture: " + e);
        }
        // Text that this fallback cannot display switches to a logical sans-serif font in
        // drawView.
        return new Font(Font.SANS_SERIF, Font.PLAIN, 12);
    }
}
