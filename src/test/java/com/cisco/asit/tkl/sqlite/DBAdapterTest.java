/*
 * Robolectric tests of DBAdapter's static store of customer notifications. They cover newest-first
 * order, read marks, unread counts, apostrophes in values, and the superuser view. Each test
 * writes customer names that no other test writes, so its counts stay its own whatever order the
 * tests run in. leaveSuperUser clears the static TKLMobile.isSuperUser flag after each test,
 * because it changes what the queries in later tests return.
 */
package com.cisco.asit.tkl.sqlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cisco.asit.tkl.mobile.TKLMobile;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DBAdapterTest {

    // DBAdapter keeps its first database for the whole run, so each test stores its own customers.
    @Before
    public void init() {
        DBAdapter.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void leaveSuperUser() {
        TKLMobile.isSuperUser = false;
    }

    @Test
    public void listsNewestFirstAndMarksRead() {
        // addCustomerData answers true when the row is stored.
        assertTrue(DBAdapter.addCustomerData(new CustomerData("Acme", "first", false)));
        DBAdapter.addCustomerData(new CustomerData("Globex", "other", false));
        DBAdapter.addCustomerData(new CustomerData("Acme", "second", false));

        // Rows come back newest first, so second, the later insert, is at index 0.
        List<CustomerData> acme = DBAdapter.getAllCustomerData("Acme");
        assertEquals(2, acme.size());
        assertEquals("second", acme.get(0).getNotificationDesc());
        assertEquals("first", acme.get(1).getNotificationDesc());
        assertFalse(acme.get(0).getNotificationStatus());
        assertEquals(2, DBAdapter.getCustomerUnreadNotificationCount("Acme"));

        // The ID is passed as text, and 1 is the number of rows changed. Marking the older row
        // read drops Acme's unread count from 2 to 1, while Globex's count stays at 1.
        assertEquals(1, DBAdapter.updateCustomerData(String.valueOf(acme.get(1).getID()), true));

        assertEquals(1, DBAdapter.getCustomerUnreadNotificationCount("Acme"));
        acme = DBAdapter.getAllCustomerData("Acme");
        assertFalse(acme.get(0).getNotificationStatus());
        assertTrue(acme.get(1).getNotificationStatus());
        assertEquals(1, DBAdapter.getCustomerUnreadNotificationCount("Globex"));
    }

    @Test
    public void knowsWhichCustomersHaveNotifications() {
        DBAdapter.addCustomerData(new CustomerData("Hooli", "one", false));

        assertTrue(DBAdapter.getNoOfRecords("Hooli"));
        // getNoOfRecords answers whether the customer has any rows. An unknown customer gives
        // false and an unread count of 0, not an error.
        assertFalse(DBAdapter.getNoOfRecords("Initech"));
        assertEquals(0, DBAdapter.getCustomerUnreadNotificationCount("Initech"));
    }

    @Test
    public void keepsApostrophesAsWritten() {
        // Apostrophes in both name and text must survive storing, listing and use as the filter of
        // the count query.
        DBAdapter.addCustomerData(new CustomerData("O'Neil", "It's due", false));

        List<CustomerData> list = DBAdapter.getAllCustomerData("O'Neil");
        assertEquals(1, list.size());
        assertEquals("O'Neil", list.get(0).getCustomerName());
        assertEquals("It's due", list.get(0).getNotificationDesc());
        assertEquals(1, DBAdapter.getCustomerUnreadNotificationCount("O'Neil"));
    }

    @Test
    public void superUserSeesSuperuserNotifications() {
        DBAdapter.addCustomerData(new CustomerData("Umbrella", "own", false));
        DBAdapter.addCustomerData(new CustomerData("Superuser", "all", false));
        // Set after the inserts. As superuser, Umbrella's list and count come from the Superuser
        // rows instead of its own, and getNoOfRecords is true even for Initech, which has no rows.
        TKLMobile.isSuperUser = true;

        List<CustomerData> list = DBAdapter.getAllCustomerData("Umbrella");
        assertEquals(1, list.size());
        assertEquals("all", list.get(0).getNotificationDesc());
        assertEquals(1, DBAdapter.getCustomerUnreadNotificationCount("Umbrella"));
        assertTrue(DBAdapter.getNoOfRecords("Initech"));
    }
}
