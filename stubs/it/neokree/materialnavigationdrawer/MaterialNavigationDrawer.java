/*
 * Stand-in for the material navigation drawer library (not served by any registry here): a drawer
 * host on the support FragmentActivity. The subclass fills it in init(Bundle) with a custom header,
 * sections (a fragment shown in the content area, or an intent started), subheaders and bottom
 * sections; the first fragment section is shown at start. The drawer is a panel over the content,
 * opened and closed by openDrawer/closeDrawer, and Back closes it first.
 */
package it.neokree.materialnavigationdrawer;

import android.app.ActionBar;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import it.neokree.materialnavigationdrawer.elements.MaterialSection;

import java.util.ArrayList;
import java.util.List;

/**
 * onCreate builds a root frame that holds the content frame and a 280dp-wide drawer panel set to
 * GONE, runs init, then selects the first section in list order that has a fragment, bottom
 * sections included. The panel only switches visibility, with no slide, swipe or drawer toggle
 * such as the library's DrawerLayout gives.
 */
public abstract class MaterialNavigationDrawer extends FragmentActivity {

    private FrameLayout content;
    private ScrollView drawer;
    private LinearLayout header;
    private LinearLayout sectionList;
    private LinearLayout bottomList;
    private final List<MaterialSection> sections = new ArrayList<MaterialSection>();
    private MaterialSection current;
    private int primaryColor = Color.BLACK;

    /** Builds the drawer: called from onCreate before the first section is shown. */
    public abstract void init(Bundle savedInstanceState);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        content = new FrameLayout(this);
        content.setId(View.generateViewId());
        root.addView(content, new FrameLayout.LayoutParams(-1, -1));
        LinearLayout panel = new LinearLayout(this);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(Color.WHITE);
        header = new LinearLayout(this);
        sectionList = new LinearLayout(this);
        sectionList.setOrientation(LinearLayout.VERTICAL);
        bottomList = new LinearLayout(this);
        bottomList.setOrientation(LinearLayout.VERTICAL);
        panel.addView(header);
        panel.addView(sectionList);
        panel.addView(bottomList);
        drawer = new ScrollView(this);
        drawer.addView(panel);
        drawer.setVisibility(View.GONE);
        int width = (int) (280 * getResources().getDisplayMetrics().density);
        root.addView(drawer, new FrameLayout.LayoutParams(width, -1, Gravity.START));
        setContentView(root);
        init(savedInstanceState);
        for (MaterialSection section : sections) {
            if (section.getTargetFragment() != null) {
                select(section);
                return;
            }
        }
        throw new RuntimeException("You must add at least one section with a fragment to the top list.");
    }

    public void setDrawerHeaderCustom(View view) {
        header.removeAllViews();
        header.addView(view, new LinearLayout.LayoutParams(-1, -2));
    }

    public MaterialSection newSection(String title, Fragment target) {
        return newSection(title, 0, target, null);
    }

    public MaterialSection newSection(String title, Intent target) {
        return newSection(title, 0, null, target);
    }

    public MaterialSection newSection(String title, int icon, Intent target) {
        return newSection(title, icon, null, target);
    }

    private MaterialSection newSection(String title, int icon, Fragment fragment, Intent intent) {
        TextView row = new TextView(this);
        row.setTextSize(16);
        row.setTextColor(Color.DKGRAY);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        row.setPadding(pad, pad, pad, pad);
        row.setCompoundDrawablePadding(pad);
        final MaterialSection section = new MaterialSection(row, title, icon, fragment, intent);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                select(section);
            }
        });
        return section;
    }

    public void addSection(MaterialSection section) {
        sections.add(section);
        sectionList.addView(section.getView());
    }

    public void addBottomSection(MaterialSection section) {
        sections.add(section);
        bottomList.addView(section.getView());
    }

    public void addSubheader(CharSequence title) {
        TextView subheader = new TextView(this);
        subheader.setText(title);
        subheader.setTextColor(Color.GRAY);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        subheader.setPadding(pad, pad / 2, pad, pad / 2);
        sectionList.addView(subheader);
    }

    /** Paints the action bar with the primary colour and the status bar with the dark one. */
    public void changeToolbarColor(int primaryColor, int primaryDarkColor) {
        this.primaryColor = primaryColor;
        if (getActionBar() != null) {
            getActionBar().setBackgroundDrawable(new ColorDrawable(primaryColor));
        }
        getWindow().setStatusBarColor(primaryDarkColor);
    }

    /**
     * Returns the platform action bar, which may be null, not the support library ActionBar that
     * the library returns.
     */
    public ActionBar getSupportActionBar() {
        return getActionBar();
    }

    public void openDrawer() {
        drawer.setVisibility(View.VISIBLE);
    }

    public void closeDrawer() {
        drawer.setVisibility(View.GONE);
    }

    public boolean isDrawerOpen() {
        return drawer.getVisibility() == View.VISIBLE;
    }

    /** Shows a fragment section in the content area, or starts an intent section. */
    private void select(MaterialSection section) {
        closeDrawer();
        if (section == current) {
            return;
        }
        if (section.getTargetFragment() == null) {
            startActivity(section.getTargetIntent());
            return;
        }
        if (current != null) {
            current.getView().setTextColor(Color.DKGRAY);
        }
        current = section;
        section.getView().setTextColor(section.getSectionColor() != 0 ? section.getSectionColor() : primaryColor);
        getSupportFragmentManager().beginTransaction().replace(content.getId(), section.getTargetFragment()).commit();
        setTitle(section.getTitle());
    }

    @Override
    public void onBackPressed() {
        if (isDrawerOpen()) {
            closeDrawer();
        } else {
            super.onBackPressed();
        }
    }
}
