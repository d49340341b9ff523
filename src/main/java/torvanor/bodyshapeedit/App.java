/*
 * Prepares shared app state when the process starts: it sets a default font through Calligraphy,
 * then indexes twelve numbered asset folders and decodes one image from each. initialize works in
 * two stages. The first fills listarray from the folder listings. The second reads entry 1 of each
 * listing, so it relies on the first stage having set all twelve lists. drawablearray is static,
 * so other code can read the decoded images without holding this Application, and each initialize
 * call replaces it.
 */
package torvanor.bodyshapeedit;

import android.app.Application;
import android.graphics.drawable.Drawable;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

public class App extends Application {

    /**
     * One list of file names per asset folder: listImages1 holds folder "0", and so on up to
     * listImages12 for folder "11".
     */
    public ArrayList<String> listImages1, listImages2, listImages3, listImages4, listImages5, listImages6, listImages7, listImages8, listImages9, listImages10, listImages11, listImages12;
    public ArrayList<Drawable> drawableframes;
    /**
     * Static and reassigned on every initialize call, so readers see only the latest set.
     */
    public static ArrayList<Drawable> drawablearray;
    /**
     * Entry i holds the names listed in asset folder String.valueOf(i), because the lists are
     * added in folder order.
     */
    public ArrayList<ArrayList<String>> listarray;
    /**
     * Scratch slots for the decoded images, copied into drawablearray in the same index order.
     */
    Drawable drawable[] = new Drawable[12];

    @Override
    public void onCreate() {
        super.onCreate();

        // Font setup runs before initialize, so it is applied even if asset loading fails later.
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/HelveticaNeueLTStd-Th.otf")
                .setFontAttrId(R.attr.fontPath)
                .build()
        );
        initialize();
    }

    public void initialize() {
        listarray = new ArrayList<ArrayList<String>>();
        drawablearray = new ArrayList<Drawable>();
        // If any list call throws, the later folder lists stay null and listarray is only partly
        // filled.
        try {
            String[] images1 = getAssets().list("0");
            String[] images2 = getAssets().list("1");
            String[] images3 = getAssets().list("2");
            String[] images4 = getAssets().list("3");
            String[] images5 = getAssets().list("4");
            String[] images6 = getAssets().list("5");
            String[] images7 = getAssets().list("6");
            String[] images8 = getAssets().list("7");
            String[] images9 = getAssets().list("8");
            String[] images10 = getAssets().list("9");
            String[] images11 = getAssets().list("10");
            String[] images12 = getAssets().list("11");
            getAssets().list("frame");
            getAssets().list("frames");

            listImages1 = new ArrayList<String>(Arrays.asList(images1));
            listImages2 = new ArrayList<String>(Arrays.asList(images2));
            listImages3 = new ArrayList<String>(Arrays.asList(images3));
            listImages4 = new ArrayList<String>(Arrays.asList(images4));
            listImages5 = new ArrayList<String>(Arrays.asList(images5));
            listImages6 = new ArrayList<String>(Arrays.asList(images6));
            listImages7 = new ArrayList<String>(Arrays.asList(images7));
            listImages8 = new ArrayList<String>(Arrays.asList(images8));
            listImages9 = new ArrayList<String>(Arrays.asList(images9));
            listImages10 = new ArrayList<String>(Arrays.asList(images10));
            listImages11 = new ArrayList<String>(Arrays.asList(images11));
            listImages12 = new ArrayList<String>(Arrays.asList(images12));
            listarray.add(listImages1);
            listarray.add(listImages2);
            listarray.add(listImages3);
            listarray.add(listImages4);
            listarray.add(listImages5);
            listarray.add(listImages6);
            listarray.add(listImages7);
            listarray.add(listImages8);
            listarray.add(listImages9);
            listarray.add(listImages10);
            listarray.add(listImages11);
            listarray.add(listImages12);
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            // Index 1 takes the second name in each folder listing. A folder with fewer than two
            // entries throws IndexOutOfBoundsException, which this catch does not handle.
            InputStream is1 = getAssets().open("0/" + listImages1.get(1));
            InputStream is2 = getAssets().open("1/" + listImages2.get(1));
            InputStream is3 = getAssets().open("2/" + listImages3.get(1));
            InputStream is4 = getAssets().open("3/" + listImages4.get(1));
            InputStream is5 = getAssets().open("4/" + listImages5.get(1));
            InputStream is6 = getAssets().open("5/" + listImages6.get(1));
            InputStream is7 = getAssets().open("6/" + listImages7.get(1));
            InputStream is8 = getAssets().open("7/" + listImages8.get(1));
            InputStream is9 = getAssets().open("8/" + listImages9.get(1));
            InputStream is10 = getAssets().open("9/" + listImages10.get(1));
            InputStream is11 = getAssets().open("10/" + listImages11.get(1));
            InputStream is12 = getAssets().open("11/" + listImages12.get(1));
            // Drawable.createFromStream returns null when it cannot decode the stream, so a slot
            // can hold null and that null is still copied into drawablearray.
            drawable[0] = Drawable.createFromStream(is1, null);
            drawable[1] = Drawable.createFromStream(is2, null);
            drawable[2] = Drawable.createFromStream(is3, null);
            drawable[3] = Drawable.createFromStream(is4, null);
            drawable[4] = Drawable.createFromStream(is5, null);
            drawable[5] = Drawable.createFromStream(is6, null);
            drawable[6] = Drawable.createFromStream(is7, null);
            drawable[7] = Drawable.createFromStream(is8, null);
            drawable[8] = Drawable.createFromStream(is9, null);
            drawable[9] = Drawable.createFromStream(is10, null);
            drawable[10] = Drawable.createFromStream(is11, null);
            drawable[11] = Drawable.createFromStream(is12, null);
            // The copy runs only after all twelve streams open. Keeping the order means
            // drawablearray index i matches folder i and listarray index i.
            for (int i = 0; i < 12; i++) {
                drawablearray.add(drawable[i]);
            }
        } catch (IOException e) {
            // If any open fails, for example folder "5", nothing has been added yet, so
            // drawablearray stays empty.
            e.printStackTrace();
        }
    }
}
