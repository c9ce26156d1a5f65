/*
 * Drives the lottery MIDlet's screens through MicroEmulator's headless host, as a user would, and
 * checks what those screens show. Before each test, startMidlet boots a new MIDlet by reaching
 * into Headless by reflection and waits for the main list. Helpers find commands through
 * Displayable's non-public getCommands and fire them through DisplayAccess, then poll the current
 * screen by its title. Other helpers read and write form items by label and turn the shown screen
 * into strings the assertions compare. All helpers act on the static MIDletBridge access, so they
 * address whichever MIDlet was started last.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.RecordStoreManager;
import org.microemu.app.Common;
import org.microemu.app.Headless;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.j2se.J2SEDevice;

/**
 * Drives RandomLotteryMidlet in MicroEmulator headless, as a user does: every test starts the
 * MIDlet with a fresh memory record store and begins at its main list.
 */
public class RandomLotteryMidletTest {
    /**
     * The names the main list shows on a fresh store, in order. Tests address schemes by index:
     * row 1 is a normal scheme drawing 3 sets of 6 from 1..45, and row 3 is a special scheme of
     * red, black and zero outcomes.
     */
    private static final String[] DEFAULTS = {"Lotto 90/5", "Lotto 45/6 3x", "True/False", "Roulette r/b 20x"};
    /**
     * The first non-null screen seen after a start, captured before the main list replaces it; it
     * stays null if nothing appears within the polling limit.
     */
    private Displayable splash;

    @Before
    public void startMidlet() throws Exception {
        // Passing null keeps the memory store that initParams sets up from "--rms memory", so
        // every test starts from the default schemes.
        start(null);
        waitFor("RandomLottery");
    }

    /** Ends the MIDlet as the host does, so that it saves into its own store, not the next one's. */
    @After
    public void destroyMidlet() throws Exception {
        MIDletBridge.getMIDletAccess().destroyApp(true);
    }

    /**
     * Starts the MIDlet as Headless.main does; a given record store is handed to the new run, as a
     * phone keeps its store between two starts.
     */
    private void start(RecordStoreManager store) throws Exception {
        // Headless keeps its Common in a private field, so reflection reaches it to pass arguments
        // that Headless.main would otherwise parse itself.
        Field emulator = Headless.class.getDeclaredField("emulator");
        emulator.setAccessible(true);
        Common common = (Common) emulator.get(new Headless());
        // The "system" class loader loads the MIDlet from the test classpath, the same loader the
        // test classes use; the cast to RandomLotteryMidlet and the StartCanvas instanceof check
        // rely on this.
        common.initParams(new ArrayList(Arrays.asList("--rms", "memory", "--appclassloader", "system", "RandomLotteryMidlet")),
                new DeviceEntry("Default device", null, "org/microemu/device/default/device.xml", true, false), J2SEDevice.class);
        // This must come before initMIDlet, so that the MIDlet opens its stores through the
        // manager handed in.
        if (store != null) common.setRecordStoreManager(store);
        common.initMIDlet(true);
        // Polls up to 100 times at 20 ms, about 2 seconds. The condition assigns splash, so the
        // loop ends holding the first screen shown, or null.
        for (int i = 0; i < 100 && (splash = current()) == null; i++) Thread.sleep(20);
    }

    private static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    private static Displayable current() {
        return display().getCurrent();
    }

    private static Displayable waitFor(String title) throws Exception {
        // Up to 250 tries at 20 ms gives about 5 seconds. Titles are compared with equals on the
        // expected string, so a screen with a null title never matches.
        for (int i = 0; i < 250; i++) {
            Displayable d = current();
            if (d != null && title.equals(d.getTitle())) return d;
            Thread.sleep(20);
        }
        fail("expected screen " + title + ", shown: " + current().getTitle());
        // fail throws, so this return is never reached; the compiler still needs it.
        return null;
    }

    private static Vector commands() throws Exception {
        // getCommands is looked up on Displayable itself and made accessible; the Vector it
        // returns holds the Command objects added to the shown screen.
        Method getCommands = Displayable.class.getDeclaredMethod("getCommands");
        getCommands.setAccessible(true);
        return (Vector) getCommands.invoke(current());
    }

    private static Set<String> labels() throws Exception {
        // A set drops order and duplicates, so tests compare only which labels exist.
        Set<String> labels = new HashSet<String>();
        for (Object c : commands()) labels.add(((Command) c).getLabel());
        return labels;
    }

    /**
     * Takes the first command whose label matches and passes it to commandAction with the current
     * screen as source, as a soft-key press would; the test fails if no command matches.
     */
    private static void fire(String label) throws Exception {
        for (Object c : commands()) {
            if (((Command) c).getLabel().equals(label)) {
                display().commandAction((Command) c, current());
                return;
            }
        }
        fail("no command " + label + " on " + current().getTitle());
    }

    /** Fires a command and waits for the screen it leads to. */
    private static Displayable fire(String label, String nextTitle) throws Exception {
        fire(label);
        return waitFor(nextTitle);
    }

    /**
     * A linear search over the shown Form, where the first item with an equal label wins. A shown
     * List or Alert makes the cast throw ClassCastException.
     */
    private static Item item(String label) {
        Form form = (Form) current();
        for (int i = 0; i < form.size(); i++) {
            if (label.equals(form.get(i).getLabel())) return form.get(i);
        }
        fail("no item " + label);
        return null;
    }

    /** Fills TextFields of the shown form: label, value, label, value... */
    private static void fill(String... labelsAndValues) {
        // Pairs are taken two at a time, and each named item is cast to TextField.
        for (int i = 0; i < labelsAndValues.length; i += 2) {
            ((TextField) item(labelsAndValues[i])).setString(labelsAndValues[i + 1]);
        }
    }

    private static String value(String label) {
        return ((TextField) item(label)).getString();
    }

    /** What the shown Form or Alert says. */
    private static String text() {
        // An Alert's message is returned whole. For a Form, only StringItem texts are joined, with
        // no separator, so TextFields and ChoiceGroups add nothing.
        if (current() instanceof Alert) return ((Alert) current()).getString();
        Form form = (Form) current();
        StringBuffer text = new StringBuffer();
        for (int i = 0; i < form.size(); i++) {
            if (form.get(i) instanceof StringItem) text.append(((StringItem) form.get(i)).getText());
        }
        return text.toString();
    }

    private static String[] rows() {
        List list = (List) current();
        // Copies every row string of the shown List, in display order.
        String[] rows = new String[list.size()];
        for (int i = 0; i < rows.length; i++) rows[i] = list.getString(i);
        return rows;
    }

    /**
     * Selecting a row on the List sets which scheme or outcome the Run, Edit and Delete commands
     * act on.
     */
    private static void select(int row) {
        ((List) current()).setSelectedIndex(row, true);
    }

    /** The sets a Run shows, each as the values drawn. */
    private static java.util.List<String[]> sets(String text) {
        // Example: "X - 2 sets\nSet 1 >>\n3 , 7\nSet 2 >>\n1 , 4\n" splits into the heading plus
        // two parts. Part 0, the heading, is skipped, and the first line of each remaining part
        // split on " , " gives ["3","7"] and ["1","4"].
        String[] parts = text.split("Set \\d+ >>\n");
        java.util.List<String[]> sets = new ArrayList<String[]>();
        for (int i = 1; i < parts.length; i++) sets.add(parts[i].split("\n")[0].split(" , "));
        return sets;
    }

    private static String run(int row) throws Exception {
        select(row);
        fire("Run", "Generate Results");
        return text();
    }

    /**
     * Leaves the form open, so the caller can change more items and must fire OK or Cancel itself.
     */
    private static void addNormal(String name, String from, String to, String numbers, String sets, boolean repeat) throws Exception {
        fire("Add normal", "Add/Edit");
        fill("Name", name, "Range from", from, "Range to", to, "Numbers selected", numbers, "Sets", sets);
        ((ChoiceGroup) item("Repetiton")).setSelectedIndex(0, repeat);
    }

    /** On the outcome list: adds an outcome (row -1) or edits one through the outcome form. */
    private static void outcome(int row, String name, String counter) throws Exception {
        // A negative row uses Add; otherwise the row is selected first and Edit opens it.
        if (row < 0) {
            fire("Add", "Edit current outcome");
        } else {
            select(row);
            fire("Edit", "Edit current outcome");
        }
        fill("Outcome name", name, "Outcomes (from all)", counter);
        // Save is fired without waiting, because it leads either to OutComes or to an Invalid
        // alert; each caller waits for the screen it expects.
        fire("Save");
    }

    /** Numbers within min..max, each step strictly up (direction 1) or down (-1), so all distinct. */
    private static void assertOrderedInRange(String[] set, int min, int max, int direction) {
        // Example: 20, 15, 11 with direction -1 gives (15-20)*-1 = 5 and (11-15)*-1 = 4, both
        // above zero, so the check passes.
        for (int i = 0; i < set.length; i++) {
            int n = Integer.parseInt(set[i]);
            assertTrue(n >= min && n <= max);
            if (i > 0) assertTrue("ordered", (n - Integer.parseInt(set[i - 1])) * direction > 0);
        }
    }

    private static void assertAlert(String message, String backTo) throws Exception {
        // Invalid input raises an Alert titled "Invalid", whose message carries the "Invalid data:
        // " prefix.
        waitFor("Invalid");
        assertEquals("Invalid data: " + message, text());
        fire("OK", backTo);
    }

    @Test
    public void startShowsSplashThenDefaultSchemes() throws Exception {
        // The first screen after start is the splash canvas, and the main list follows on its own.
        assertTrue(splash instanceof StartCanvas);
        assertArrayEquals(DEFAULTS, rows());
        assertEquals(new HashSet<String>(Arrays.asList("Run", "Edit", "Delete", "Add normal", "Add spec.", "Help", "Homepage", "Exit")), labels());
    }

    @Test
    public void runNormalDrawsDistinctAscendingSetsAgainAndBack() throws Exception {
        // Row 1 is "Lotto 45/6 3x".
        String first = run(1);
        assertTrue(first.startsWith("Lotto 45/6 3x - 3 sets"));
        assertEquals(3, sets(first).size());
        for (String[] set : sets(first)) {
            assertEquals(6, set.length);
            // A set of size 6 built from 6 values confirms that no number repeats within a set.
            assertEquals(6, new HashSet<String>(Arrays.asList(set)).size());
            assertOrderedInRange(set, 1, 45, 1);
        }
        // Generate again redraws on the same screen, so text() reads the new result without
        // waiting for a title.
        fire("Generate again");
        assertEquals(3, sets(text()).size());
        assertNotEquals(first, text());
        fire("Back", "RandomLottery");
    }

    @Test
    public void runSpecDrawsOnlyListedOutcomes() throws Exception {
        java.util.List<String[]> sets = sets(run(3));
        assertEquals(1, sets.size());
        // One set of 20 picks, each of which must be one of the three listed names.
        assertEquals(20, sets.get(0).length);
        assertTrue(Arrays.asList("red", "black", "zero").containsAll(Arrays.asList(sets.get(0))));
    }

    @Test
    public void addNormalAppendsSelectedRowAndEmptyNumberAlerts() throws Exception {
        addNormal("Pick 10/3", "1", "10", "3", "2", false);
        fire("OK", "RandomLottery");
        assertEquals(5, rows().length);
        assertEquals("Pick 10/3", rows()[4]);
        // The new scheme is appended at index 4 and left selected.
        assertEquals(4, ((List) current()).getSelectedIndex());
        assertEquals(2, sets(run(4)).size());
        fire("Back", "RandomLottery");
        // A pause and restart in place keeps the count at 5 and keeps the new row.
        MIDletBridge.getMIDletAccess().pauseApp();
        MIDletBridge.getMIDletAccess().startApp();
        assertEquals(5, ((RandomLotteryMidlet) MIDletBridge.getMIDletAccess().midlet).semaSzam);
        assertEquals("Pick 10/3", rows()[4]);

        // The empty Range to triggers the empty-field alert.
        addNormal("Half", "1", "", "3", "2", false);
        fire("OK");
        assertAlert("Number fields shouldn't be empty", "Add/Edit");
        // After the alert's OK, the form still holds what was typed.
        assertEquals("Half", value("Name"));
        assertEquals("3", value("Numbers selected"));
    }

    @Test
    public void editNormalShowsValuesAndChangesList() throws Exception {
        select(0);
        fire("Edit", "Add/Edit");
        assertEquals("Lotto 90/5", value("Name"));
        assertEquals("90", value("Range to"));
        assertEquals("5", value("Numbers selected"));
        // The default scheme opens with "Order by" at index 1. Choosing index 2 makes the draw
        // come out strictly descending, as the check with direction -1 at the end asserts.
        assertEquals(1, ((ChoiceGroup) item("Order by")).getSelectedIndex());
        fill("Name", "Mini 20/8", "Range from", "11", "Range to", "20", "Numbers selected", "8");
        ((ChoiceGroup) item("Order by")).setSelectedIndex(2, true);
        fire("OK", "RandomLottery");
        assertEquals("Mini 20/8", rows()[0]);
        String[] set = sets(run(0)).get(0);
        assertEquals(8, set.length);
        assertOrderedInRange(set, 11, 20, -1);
    }

    @Test
    public void addSpecWithOutcomeListRunsOnlyItsOutcomes() throws Exception {
        fire("Add spec.", "Add/Edit spec.");
        fill("Name", "Three", "Outcomes selected", "99", "Sets", "1");
        fire("Edit Outcome List", "OutComes");
        outcome(-1, "one", "1");
        waitFor("OutComes");
        outcome(-1, "two", "1");
        waitFor("OutComes");
        outcome(-1, "x", "3");
        waitFor("OutComes");
        outcome(-1, "four", "1");
        waitFor("OutComes");
        // Each denominator is the sum of all counters: 1+1+3+1 = 6.
        assertArrayEquals(new String[] {"one - 1/6", "two - 1/6", "x - 3/6", "four - 1/6"}, rows());
        // Renaming "x" to "three" with counter 1, then deleting "four", leaves 1+1+1 = 3.
        outcome(2, "three", "1");
        waitFor("OutComes");
        select(3);
        fire("Delete");
        assertArrayEquals(new String[] {"one - 1/3", "two - 1/3", "three - 1/3"}, rows());
        fire("Back", "Add/Edit spec.");
        assertTrue(text().endsWith("Outcome list:\none - 1/3\ntwo - 1/3\nthree - 1/3\n"));
        fire("Save", "RandomLottery");
        assertEquals("Three", rows()[4]);
        // the weighted pick gives every listed outcome and nothing else
        String[] drawn = sets(run(4)).get(0);
        // The scheme's "Outcomes selected" value of 99 sets how many values one set holds.
        assertEquals(99, drawn.length);
        assertEquals(new HashSet<String>(Arrays.asList("one", "two", "three")), new HashSet<String>(Arrays.asList(drawn)));
    }

    @Test
    public void editSpecShowsOutcomesAndSavesChange() throws Exception {
        select(3);
        fire("Edit", "Add/Edit spec.");
        assertEquals("Roulette r/b 20x", value("Name"));
        assertEquals("20", value("Outcomes selected"));
        // The denominators come from 18+18+1 = 37.
        assertTrue(text().endsWith("Outcome list:\nred - 18/37\nblack - 18/37\nzero - 1/37\n"));
        fire("Edit Outcome List", "OutComes");
        // the outcome edited keeps its own name without a duplicate alert
        outcome(2, "zero", "2");
        waitFor("OutComes");
        // Raising zero to 2 gives 18+18+2 = 38 for every row.
        assertArrayEquals(new String[] {"red - 18/38", "black - 18/38", "zero - 2/38"}, rows());
        fire("Back", "Add/Edit spec.");
        fire("Save", "RandomLottery");
        select(3);
        fire("Edit", "Add/Edit spec.");
        assertTrue(text().endsWith("Outcome list:\nred - 18/38\nblack - 18/38\nzero - 2/38\n"));
    }

    @Test
    public void deleteMovesLaterRowsUp() throws Exception {
        select(1);
        fire("Delete");
        assertArrayEquals(new String[] {"Lotto 90/5", "True/False", "Roulette r/b 20x"}, rows());
        // After the delete, row 1 is the former row 2, so Run draws "True/False".
        assertTrue(run(1).startsWith("True/False"));
    }

    @Test
    public void helpOpensAndOkReturns() throws Exception {
        fire("Help", "Help");
        assertTrue(text().contains("This program generates random numbers"));
        fire("OK", "RandomLottery");
    }

    @Test
    public void homepageSavesSettingsAndStaysOnList() throws Exception {
        select(0);
        fire("Delete");
        // Homepage saves and stays on the list, so the store can be checked at once.
        fire("Homepage");
        assertEquals("RandomLottery", current().getTitle());
        // The static RecordStore call goes through the same manager the MIDlet uses. The count of
        // 3 matches the three schemes left after the delete.
        RecordStore store = RecordStore.openRecordStore("RandLot100", false);
        assertEquals(3, store.getNumRecords());
        store.closeRecordStore();
    }

    @Test
    public void exitSavesSchemesForNextStart() throws Exception {
        select(0);
        fire("Delete");
        addNormal("Kept", "1", "9", "2", "1", false);
        fire("OK", "RandomLottery");
        // The manager is taken before Exit, so the next start reuses the store the MIDlet saved
        // into.
        RecordStoreManager store = MIDletBridge.getRecordStoreManager();
        // After the MIDlet exits, the host shows its screen titled "Launcher".
        fire("Exit", "Launcher");
        start(store);
        waitFor("RandomLottery");
        // "Kept" follows the three defaults that survived the delete.
        assertArrayEquals(new String[] {"Lotto 45/6 3x", "True/False", "Roulette r/b 20x", "Kept"}, rows());
    }

    @Test
    public void normalDrawRules() throws Exception {
        // without repetition the whole range can be drawn, each number once
        addNormal("All 5", "1", "5", "5", "60", false);
        ((ChoiceGroup) item("Order by")).setSelectedIndex(0, true);
        fire("OK", "RandomLottery");
        java.util.List<String[]> sets = sets(run(4));
        // With 5 picks from 1..5 and no repetition, every one of the 60 sets must be a permutation
        // of 1..5.
        assertEquals(60, sets.size());
        for (String[] set : sets) {
            assertEquals(new HashSet<String>(Arrays.asList("1", "2", "3", "4", "5")), new HashSet<String>(Arrays.asList(set)));
        }
        fire("Back", "RandomLottery");
        // with repetition more numbers than the range may be drawn, all within it
        addNormal("Repeat", "7", "9", "30", "1", true);
        fire("OK", "RandomLottery");
        String[] set = sets(run(5)).get(0);
        assertEquals(30, set.length);
        assertTrue(Arrays.asList("7", "8", "9").containsAll(Arrays.asList(set)));
    }

    @Test
    public void normalFormAlerts() throws Exception {
        // Equal bounds fail the range check first. The next two alerts show that the count check
        // against the range comes before the check that Sets is above zero.
        addNormal("Bad", "5", "5", "1", "1", false);
        fire("OK");
        assertAlert("Range to has to be higher than Range from", "Add/Edit");
        fill("Range from", "1", "Range to", "3", "Numbers selected", "4");
        fire("OK");
        assertAlert("It is not allowed to select more numbers than the range (if repetition not allowed)", "Add/Edit");
        fill("Numbers selected", "3", "Sets", "0");
        fire("OK");
        assertAlert("Selected numbers and Sets have to be higher than 0", "Add/Edit");
        fire("Cancel", "RandomLottery");
        // Cancel discards the form, so the list still holds the four defaults.
        assertEquals(4, rows().length);
    }

    @Test
    public void extendedFormAlerts() throws Exception {
        fire("Add spec.", "Add/Edit spec.");
        fill("Name", "Coin", "Outcomes selected", "1", "Sets", "1");
        fire("Edit Outcome List", "OutComes");
        outcome(-1, "head", "");
        assertAlert("Number field shouldn't be empty", "Edit current outcome");
        fill("Outcomes (from all)", "0");
        fire("Save");
        assertAlert("Outcome number should be positive", "Edit current outcome");
        fill("Outcomes (from all)", "1");
        fire("Save", "OutComes");
        // " HEAD " is rejected as a duplicate of "head", so the comparison ignores surrounding
        // spaces and letter case.
        outcome(-1, " HEAD ", "1");
        assertAlert("Name shouldn't be duplicated", "Edit current outcome");
        fire("Cancel", "OutComes");
        assertArrayEquals(new String[] {"head - 1/1"}, rows());
        fire("Back", "Add/Edit spec.");
        fire("Save");
        // A special scheme with a single outcome is refused on Save.
        assertAlert("There should be at least 2 outcomes", "Add/Edit spec.");
    }

    @Test
    public void listCommandsFollowSchemeCount() throws Exception {
        // Each Delete removes the selected row, and the list keeps a selection until it is empty.
        for (int i = 0; i < 4; i++) fire("Delete");
        assertEquals(0, rows().length);
        Set<String> labels = labels();
        assertFalse(labels.contains("Run") || labels.contains("Edit") || labels.contains("Delete"));
        // With 24 schemes the two add commands are gone, while Run and Delete stay.
        for (int i = 1; i <= 24; i++) {
            addNormal("S" + i, "1", "9", "1", "1", false);
            fire("OK", "RandomLottery");
        }
        assertEquals(24, rows().length);
        labels = labels();
        assertFalse(labels.contains("Add normal") || labels.contains("Add spec."));
        assertTrue(labels.contains("Run") && labels.contains("Delete"));
    }
}
