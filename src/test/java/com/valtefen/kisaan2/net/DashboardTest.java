package com.valtefen.kisaan2.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.valtefen.kisaan2.net.view.Dashboard;
import com.valtefen.kisaan2.net.view.Profile;

import org.junit.Test;

public class DashboardTest extends AppHarness {

    @Test
    public void showsTheStoredGrowerAndOpensItsProfile() {
        Intent intent = addGrower("5", "12", "NORTHWIND", "345", "678");
        Activity dashboard = open(Dashboard.class, intent);
        assertTrue(((TextView) dashboard.findViewById(R.id.dash_grower)).getText().toString().contains("s/o"));
        click(dashboard, R.id.dash_profile);
        Intent profile = next(dashboard, Profile.class);
        assertEquals("12", profile.getStringExtra("factory_code"));
        assertEquals("678", profile.getStringExtra("farmer_code"));
    }
}
