package com.norrilia.wdj.model;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.robolectric.RuntimeEnvironment;

import com.norrilia.wdj.db.MusicDbHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UserDaoTest {
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void storedUserComesBackWithEveryColumn() {
		UserInfo in = new UserInfo();
		in.setUsername("bob2024");
		in.setPassword("pass123");
		in.setName("Bob");
		in.setImei("860000000000002");
		in.setShop("shop7");
		in.setIp("10.1.2.3");
		in.setMac("02:00:00:00:00:01");
		UserDao dao = new UserDao(context);
		dao.insertUser(in);

		List<UserInfo> users = dao.queryUsers();
		assertEquals(1, users.size());
		UserInfo out = users.get(0);
		assertEquals("bob2024", out.getUsername());
		assertEquals("pass123", out.getPassword());
		assertEquals("Bob", out.getName());
		assertEquals("860000000000002", out.getImei());
		assertEquals("shop7", out.getShop());
		assertEquals("10.1.2.3", out.getIp());
		assertEquals("02:00:00:00:00:01", out.getMac());
	}

	@Test
	public void upgradeRebuildsTheAccountTable() {
		new UserDao(context).insertUser(new UserInfo());
		MusicDbHelper helper = new MusicDbHelper(context);
		SQLiteDatabase db = helper.getWritableDatabase();
		helper.onUpgrade(db, 1, 2);
		db.close();
		assertEquals(0, new UserDao(context).queryUsers().size());
	}
}
