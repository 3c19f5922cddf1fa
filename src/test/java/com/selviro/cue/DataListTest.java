/*
 * Exercises the folder and text lists on Home, inside a folder and in search, plus style storage.
 * Each test seeds the database through DBUtils and drives the same dialogs and screens a user
 * would. Helpers read titles straight from the list adapter, type into the input dialog and pick
 * menu items by text. Each step then checks both the dialog message shown and what DBUtils
 * returns.
 */
package com.selviro.cue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.selviro.cue.db.DBUtils;
import com.selviro.cue.db.FolderDao;
import com.selviro.cue.db.StyleDao;
import com.selviro.cue.db.TextDao;
import com.selviro.cue.other.event.EventUtils;
import com.selviro.cue.other.event.MessageEvent;
import com.selviro.cue.ui.activity.FolderActivity;
import com.selviro.cue.ui.activity.HomeActivity;
import com.selviro.cue.ui.activity.SearchActivity;
import com.selviro.cue.ui.activity.TextAddActivity;
import com.selviro.cue.ui.adapter.HomeListAdapter;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** The lists of folders and texts, and what their menus do. */
public class DataListTest extends AppTestCase {

    private static List<String> titles(Activity activity) {
        // Reads titles from the adapter rather than from rows, so every item counts whether or not
        // it is laid out; list() still measures and lays out the view first.
        HomeListAdapter adapter = (HomeListAdapter) list(activity).getAdapter();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) titles.add(adapter.getItem(i).getTitle());
        return titles;
    }

    private static FolderDao saveFolder(String title) {
        FolderDao folder = DBUtils.createFolderDao(title);
        DBUtils.saveFolder(folder);
        return folder;
    }

    /** Types into the latest dialog's input and presses its button. */
    private static void input(String text, int buttonId) {
        ((EditText) dialog().findViewById(R.id.et_input)).setText(text);
        // The text is set directly and the button is clicked by its label; the dialog's confirm
        // reads whatever et_input holds.
        clickDialog(buttonId);
    }

    /** Chooses the item of the latest menu dialog. */
    private static void choose(String item) {
        ListView menu = dialog().findViewById(R.id.lv_menu);
        for (int i = 0; i < menu.getCount(); i++) {
            // Compares each row's item with equals, so only exact string items match. A null view
            // is passed because the menu's click handler uses only the position, and when nothing
            // matches nothing is clicked.
            if (item.equals(menu.getItemAtPosition(i))) menu.performItemClick(null, i, 0);
        }
        idle(0);
    }

    @Test
    public void homeListShowsFoldersAndRootTextsNewestFirstOrTheEmptyView() {
        HomeActivity home = home();
        assertEquals(View.VISIBLE, home.findViewById(R.id.view_no_data).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.recyler_view).getVisibility());

        saveText(0, "Old speech", "Good morning", 120_000);
        FolderDao folder = saveFolder("Talks");
        saveText(folder.getFolderId(), "Inside", "In the folder", 0);
        saveText(0, "New speech", "Hello", 30_000);
        // Posting the refresh event makes Home reload its list from the database saved above.
        EventUtils.post(MessageEvent.TYPE_TEXT_FOLDER_REFRESH_DATA);

        assertEquals(View.GONE, home.findViewById(R.id.view_no_data).getVisibility());
        // Folders come before root texts, and root texts sort newest first, so 30 s comes before
        // 120 s. Inside is left out because it lives in the folder.
        assertEquals(List.of("Talks", "New speech", "Old speech"), titles(home));
        View folderRow = row(home, 0);
        // A folder row shows its text count in place of content, hides the board button and keeps
        // the more menu.
        assertEquals(s(R.string.folder_text_count, 1), ((TextView) folderRow.findViewById(R.id.tv_content)).getText().toString());
        assertEquals(View.GONE, folderRow.findViewById(R.id.btn_text_board).getVisibility());
        assertEquals(View.VISIBLE, folderRow.findViewById(R.id.iv_more).getVisibility());
        // Ages of 30 000 ms and 120 000 ms format as 30s ago and 2min ago.
        assertEquals("30s ago", ((TextView) row(home, 1).findViewById(R.id.tv_time)).getText().toString());
        assertEquals("2min ago", ((TextView) row(home, 2).findViewById(R.id.tv_time)).getText().toString());
        assertEquals(View.VISIBLE, row(home, 1).findViewById(R.id.btn_text_board).getVisibility());
    }

    @Test
    public void addFolderFromThePlusMenuOrRefuseAnEmptyName() {
        HomeActivity home = home();
        home.findViewById(R.id.menu_add).performClick();
        clickDialog(R.string.home_add_folder);
        // An empty name brings up a dialog with the empty-name error, and no folder is saved.
        input("", R.string.common_confirm);
        assertTrue(dialogText().contains(s(R.string.error_input_null_filename)));
        assertTrue(DBUtils.getFolderList().isEmpty());

        home.findViewById(R.id.menu_home).performClick(); // another view: the click guard lets "+" through again
        home.findViewById(R.id.menu_add).performClick();
        clickDialog(R.string.home_add_folder);
        input("Talks", R.string.common_confirm);
        assertTrue(dialogText().contains(s(R.string.add_folder_ok)));
        assertEquals("Talks", DBUtils.getFolderList().get(0).getTitle());
        // The new folder appears in Home's list without any event posted by the test.
        assertEquals(List.of("Talks"), titles(home));
    }

    @Test
    public void addTextCountsCharactersRefusesABlankTitleAndSaves() {
        HomeActivity home = home();
        home.findViewById(R.id.menu_add).performClick();
        clickDialog(R.string.home_add_text);
        TextAddActivity add = follow(TextAddActivity.class);
        EditText title = add.findViewById(R.id.edit_title);
        EditText content = add.findViewById(R.id.edit_content);
        content.setText("ab ");
        // The count includes the trailing space: ab plus a space makes three characters.
        assertEquals(s(R.string.text_count, 3), ((TextView) add.findViewById(R.id.tv_text_count)).getText().toString());

        title.setText("  ");
        find(add.findViewById(R.id.title_bar), s(R.string.save)).performClick();
        // A title of only spaces is refused like an empty one, and nothing is stored.
        assertTrue(dialogText().contains(s(R.string.error_input_null_title)));
        assertTrue(DBUtils.getAllTextList().isEmpty());

        title.setText("Speech");
        find(add.findViewById(R.id.title_bar), s(R.string.save)).performClick();
        assertTrue(dialogText().contains(s(R.string.add_ok)));
        assertFalse(add.isFinishing());
        idle(2000); // the OK dialog closes by itself, then the screen
        assertTrue(add.isFinishing());
        TextDao saved = DBUtils.getAllTextList().get(0).getTextDao();
        // The stored content is ab, without the space the counter included, so saving trims the
        // content. A text added from Home goes to folder 0, the root.
        assertEquals("ab", saved.getContent());
        assertEquals(0, saved.getFolderId());
        assertEquals(List.of("Speech"), titles(home));
    }

    @Test
    public void tappingATextEditsItWithANewModifyTime() {
        TextDao text = saveText(0, "Speech", "Hello", 60_000);
        HomeActivity home = home();
        // Tapping a text row opens TextAddActivity filled with that text, so saving updates it
        // instead of adding one.
        row(home, 0).performClick();
        TextAddActivity edit = follow(TextAddActivity.class);
        EditText title = edit.findViewById(R.id.edit_title);
        assertEquals("Speech", title.getText().toString());
        assertEquals("Hello", ((EditText) edit.findViewById(R.id.edit_content)).getText().toString());

        title.setText("Speech 2");
        find(edit.findViewById(R.id.title_bar), s(R.string.save)).performClick();
        assertTrue(dialogText().contains(s(R.string.modify_ok)));
        idle(2000);
        TextDao saved = DBUtils.getAllTextList().get(0).getTextDao();
        // There is still one text in total, renamed, and its modify time is later than the one set
        // 60 s in the past.
        assertEquals(1, DBUtils.getAllTextList().size());
        assertEquals("Speech 2", saved.getTitle());
        assertTrue(saved.getModifyTime() > text.getModifyTime());
        assertEquals(List.of("Speech 2"), titles(home));
    }

    @Test
    public void folderShowsItsTextsAndAddsIntoItself() {
        FolderDao folder = saveFolder("Talks");
        saveText(folder.getFolderId(), "Inside", "In the folder", 0);
        saveText(0, "Outside", "Not in it", 0);
        HomeActivity home = home();
        // Finds the folder by its title, since its row index depends on sorting.
        row(home, titles(home).indexOf("Talks")).performClick();
        FolderActivity folderActivity = follow(FolderActivity.class);
        // Only the folder's own text shows; Outside, at the root, is left out.
        assertEquals(List.of("Inside"), titles(folderActivity));

        // The plus button in a folder opens the add screen for that folder, so the new text lands
        // inside it.
        folderActivity.findViewById(R.id.iv_home_add).performClick();
        TextAddActivity add = follow(TextAddActivity.class);
        ((EditText) add.findViewById(R.id.edit_title)).setText("Second");
        ((EditText) add.findViewById(R.id.edit_content)).setText("Also in it");
        find(add.findViewById(R.id.title_bar), s(R.string.save)).performClick();
        idle(2000);
        // Second was saved after Inside, so it sorts first, and the folder's list updates while
        // FolderActivity stays open.
        assertEquals(List.of("Second", "Inside"), titles(folderActivity));

        // texts that share a modify time still sort, newest first
        FolderDao many = saveFolder("Many");
        // i % 2 * 1000 gives 2000 for even i and 1000 for odd i, so sixteen texts share the newest
        // time; the list must still start with Text 0, the first of them saved.
        for (int i = 0; i < 32; i++) {
            TextDao text = DBUtils.createTextDao(many.getFolderId(), "Text " + i, "Same time");
            text.setModifyTime(2000 - i % 2 * 1000);
            DBUtils.saveText(text);
        }
        // Checks the sort through DBUtils alone, with no screen involved.
        assertEquals("Text 0", DBUtils.textDao2HomeDataBean(DBUtils.getTextList(many.getFolderId())).get(0).getTitle());
    }

    @Test
    public void textMenuMovesToAnotherFolderOrWarnsAndDeletesAfterConfirm() {
        saveText(0, "Keep", "One", 60_000);
        saveText(0, "Drop", "Two", 0);
        HomeActivity home = home();
        // Row 1 is Keep because it is 60 s older than Drop. With no folder saved, moving shows a
        // warning instead of offering a list.
        row(home, 1).findViewById(R.id.iv_more).performClick();
        choose(s(R.string.text_move_folder));
        assertTrue(dialogText().contains(s(R.string.text_move_folder_no)));

        FolderDao folder = saveFolder("Talks");
        EventUtils.post(MessageEvent.TYPE_TEXT_FOLDER_REFRESH_DATA);
        row(home, titles(home).indexOf("Keep")).findViewById(R.id.iv_more).performClick();
        choose(s(R.string.text_move_folder));
        // The second menu lists folders by title; choosing Talks moves Keep there, so Home shows
        // only the folder and Drop.
        choose("Talks");
        assertTrue(dialogText().contains(s(R.string.text_move_folder_ok)));
        assertEquals("Keep", DBUtils.getTextList(folder.getFolderId()).get(0).getTitle());
        assertEquals(List.of("Talks", "Drop"), titles(home));

        row(home, 1).findViewById(R.id.iv_more).performClick();
        // Row 1 is now Drop. Delete first asks for confirmation and then removes it, leaving Keep
        // in the folder as the one text left.
        choose(s(R.string.text_delete));
        assertTrue(dialogText().contains(s(R.string.text_delete_tip)));
        clickDialog(R.string.common_confirm);
        assertTrue(dialogText().contains(s(R.string.text_delete_ok)));
        assertEquals(1, DBUtils.getAllTextList().size());
        assertEquals(List.of("Talks"), titles(home));
    }

    @Test
    public void folderMenuRenamesOrRefusesAnEmptyNameAndDeletesWithItsTexts() {
        FolderDao folder = saveFolder("Talks");
        saveText(folder.getFolderId(), "Inside", "In the folder", 0);
        HomeActivity home = home();
        row(home, 0).findViewById(R.id.iv_more).performClick();
        choose(s(R.string.folder_rename));
        // An empty new name is refused with the error, and the title stays Talks.
        input("", R.string.common_confirm);
        assertTrue(dialogText().contains(s(R.string.error_input_null_filename)));
        assertEquals("Talks", DBUtils.getFolderList().get(0).getTitle());

        row(home, 0).findViewById(R.id.iv_more).performClick();
        choose(s(R.string.folder_rename));
        input("Lectures", R.string.common_confirm);
        assertTrue(dialogText().contains(s(R.string.folder_rename_ok)));
        assertEquals(List.of("Lectures"), titles(home));

        row(home, 0).findViewById(R.id.iv_more).performClick();
        // Deleting the folder also deletes its text, and Home falls back to the empty view.
        choose(s(R.string.folder_delete));
        clickDialog(R.string.common_confirm);
        assertTrue(dialogText().contains(s(R.string.folder_delete_ok)));
        assertTrue(DBUtils.getFolderList().isEmpty());
        assertTrue(DBUtils.getAllTextList().isEmpty());
        assertEquals(View.VISIBLE, home.findViewById(R.id.view_no_data).getVisibility());
    }

    @Test
    public void searchFindsTitlesAndContentInAndOutOfFoldersOrShowsNoSearchData() {
        FolderDao folder = saveFolder("Talks");
        saveText(folder.getFolderId(), "Wedding", "Dear guests", 0);
        saveText(0, "Meeting", "Dear team", 60_000);
        SearchActivity search = start(SearchActivity.class, new Intent(app(), SearchActivity.class));
        TextView noData = search.findViewById(R.id.view_no_data);
        // Before any key is typed, the empty view shows the no-search-data text.
        assertEquals(View.VISIBLE, noData.getVisibility());
        assertEquals(s(R.string.no_search_data), noData.getText().toString());

        EditText key = search.findViewById(R.id.edit_search);
        // Setting the key searches at once. Dear matches content both inside the folder and at the
        // root, newest first, so Wedding comes before Meeting.
        key.setText("Dear");
        assertEquals(List.of("Wedding", "Meeting"), titles(search));
        key.setText("Talk");
        // Talk matches the folder's own title, so folders are searched too; a key that matches
        // nothing brings the empty view back.
        assertEquals(List.of("Talks"), titles(search));
        key.setText("nothing like it");
        assertEquals(View.VISIBLE, noData.getVisibility());
    }

    @Test
    public void styleDefaultsAreUsableAndSavedStylesReadBack() {
        // Style ids 0 and 1 both return usable defaults even before anything is saved for them.
        for (long styleId = 0; styleId <= 1; styleId++) {
            StyleDao style = DBUtils.getStyle(styleId);
            assertEquals(styleId, (long) style.getStyleId());
            assertTrue(style.getTextSize() > 0);
            assertEquals(10, style.getPlaySpeed());
            assertEquals(100, style.getTextShowRangePercent());
            assertTrue(style.getTextColorIndex() != style.getBgColorIndex());

            // Sizes 44 and 45 differ by id, so the read-back shows that each id keeps its own
            // record.
            style.setTextSize(44 + (int) styleId);
            style.setTextShowRangePercent(70);
            style.setIsMirroring(true);
            DBUtils.saveStyle(style);
        }
        for (long styleId = 0; styleId <= 1; styleId++) {
            StyleDao style = DBUtils.getStyle(styleId);
            assertEquals(44 + styleId, style.getTextSize());
            assertEquals(70, style.getTextShowRangePercent());
            assertTrue(style.getIsMirroring());
        }
    }
}
