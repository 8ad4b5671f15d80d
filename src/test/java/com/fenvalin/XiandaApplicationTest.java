/*
 * Robolectric tests of XiandaApplication's static state. They cover the cart map keyed by fruit
 * code and buy way, with its badge broadcast, and Fruit's refusal of unknown buy ways. They also
 * check the stored user, its logout, and a group read back through the group DAO.
 */
package com.fenvalin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.fenvalin.Utils.DataUtils;
import com.fenvalin.bean.Fruit;
import com.fenvalin.bean.Group;
import com.fenvalin.bean.User;
import com.fenvalin.exception.XiandaBusinessException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The cart, the user and the group that every screen reads from the application. */
@RunWith(RobolectricTestRunner.class)
public class XiandaApplicationTest {

	private static final String LEADER = "com.fenvalin.fruit.buyway.leaderbuy";
	private static final String FREE = "com.fenvalin.fruit.buyway.freebuy";

	/**
	 * A freshly built Fruit is later used as a lookup key, so the cart relies on fruits with the
	 * same code and buy way comparing equal.
	 */
	private static Fruit fruit(String itemcd, String buyWay) throws XiandaBusinessException {
		Fruit f = new Fruit();
		f.setItemcd(itemcd);
		f.setBuyWay(buyWay);
		return f;
	}

	@Test
	public void cartCountsEachFruitAndBuyWayOnceAndTellsTheBadge() throws Exception {
		final int[] notes = new int[1];
		// Counts broadcasts on the tab_cart_note action; after three adds, checkCarSize and a
		// looper idle, exactly one has arrived.
		LocalBroadcastManager.getInstance(XiandaApplication.Instance).registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				notes[0]++;
			}
		}, new IntentFilter(XiandaApplication.Instance.getString(R.string.tab_cart_note)));

		XiandaApplication.addCar(fruit("F1001", LEADER));
		XiandaApplication.addCar(fruit("F1001", LEADER));
		XiandaApplication.addCar(fruit("F1001", FREE));
		XiandaApplication.checkCarSize();
		org.robolectric.shadows.ShadowLooper.idleMainLooper();
		// The two leader-buy adds of F1001 merge into quantity 2, and the free-buy add is its own
		// key, so the map has 2 entries.
		assertEquals(2, XiandaApplication.getCar().size());
		assertEquals(Integer.valueOf(2), XiandaApplication.getCar().get(fruit("F1001", LEADER)));
		assertEquals(1, notes[0]);

		// Reducing the single free-buy unit removes its key rather than leaving a zero.
		XiandaApplication.reduceCar(fruit("F1001", FREE));
		assertNull(XiandaApplication.getCar().get(fruit("F1001", FREE)));
	}

	@Test
	public void unknownBuyWayIsRefused() throws Exception {
		Fruit f = fruit("F1001", LEADER);
		try {
			// The refused value throws and the earlier buy way stays in place.
			f.setBuyWay("other");
			fail();
		} catch (XiandaBusinessException e) {
			assertEquals(LEADER, f.getBuyWay());
		}
	}

	@Test
	public void userIsKeptUntilLogoutAndGroupIsStored() {
		User u = new User();
		u.setId("7");
		u.setPhone("13800138000");
		u.setPassword("pw123456");
		XiandaApplication.setUser(u);
		assertEquals("7", new DataUtils().getUser().getId());
		assertFalse(XiandaApplication.usrsharedPrefs.contains("password"));
		// Passing null logs out: both getUser_2 and DataUtils then return a user whose id is null,
		// not a null user.
		XiandaApplication.setUser(null);
		assertNull(XiandaApplication.getUser_2().getId());
		assertNull(new DataUtils().getUser().getId());

		Group g = new Group();
		g.setGroupcd("G1001");
		g.setCode("G1001");
		g.setName("东城果友圈");
		assertTrue(XiandaApplication.setGroup(g));
		assertEquals("东城果友圈", com.fenvalin.Factory.SQLiteFactory.newGroupDao().QueryGroup().getName());
	}
}
