/*
 * Wraps the app's SQLite database for the images and driverinfo tables: saving captured images and
 * driver details per tally, reading them back, and deleting them after upload. openDb must be
 * called before any other method and closeDb after, since every query uses the db field that
 * openDb sets. Apart from closeDb, these methods catch their exceptions, print them and return an
 * empty result. Writes report "success" or an empty string.
 */
package com.example.safexpresspropeltest.proscan_images;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.example.safexpresspropeltest.database.DbHelper;
import com.example.safexpresspropeltest.model.DriverDataPojo;

public class ImgDbImageOprs {

	DbHelper helper = null;
	Context ctx = null;
	SQLiteDatabase db = null;

	public ImgDbImageOprs(Context ctx) {
		this.ctx = ctx;
		helper = new DbHelper(ctx);
	}

	public void openDb() {
		// This one writable handle serves both reads and writes until closeDb.
		db = helper.getWritableDatabase();
	}

	public void closeDb() {
		db.close();
	}

	public String saveImage(String vehicle, String tally, String module,
			int imagefor, String date, String user, byte[] image, String vimgsts) {
		String res = "";
		try {
			ContentValues cv = new ContentValues();
			cv.put("vehicle", vehicle);
			cv.put("tally", tally);
			cv.put("module", module);
			cv.put("imagefor", imagefor);
			cv.put("date", date);
			cv.put("user", user);
			cv.put("image", image);
			cv.put("imgsts", vimgsts);
			// insert returns the new row id, or -1 on error, so a positive value means the row was
			// stored.
			long status = db.insert("images", null, cv);
			if (status > 0) {
				res = "success";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;

	}

	public String saveDriverInfo(String tally, String name, String mobile1,
			String mobile2, String licenceno, String sealno, String date,
			String crby, byte[] image, String vehicle, String tallyid,
			String doctype, String brid) {
		String res = "";
		try {
			long status = 0;
			ContentValues cv = new ContentValues();
			cv.put("tally", tally);
			cv.put("name", name);
			cv.put("mobile1", mobile1);
			cv.put("mobile2", mobile2);
			cv.put("licenceno", licenceno);
			cv.put("sealno", sealno);
			cv.put("date", date);
			cv.put("user", crby);
			cv.put("image", image);
			cv.put("vehicle", vehicle);
			cv.put("tallyid", tallyid);
			cv.put("doctype", doctype);
			cv.put("brid", brid);

			// The first save for a tally inserts a row; later saves overwrite every row with that
			// tally. update returns the number of rows changed, so status > 0 covers both
			// branches.
			if (!isDriverInfoSaved(tally)) {
				status = db.insert("driverinfo", null, cv);
			} else {
				status = db.update("driverinfo", cv, "tally=?",
						new String[] { String.valueOf(tally) });
			}
			if (status > 0) {
				res = "success";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;

	}

	public Cursor loadImages(String tally) {
		Cursor cur = null;
		try {
			// Rows come newest first. The caller owns the returned cursor and must close it; null
			// is returned if the query throws.
			String sql = "select * from images where tally=? order by _id desc";
			cur = db.rawQuery(sql, new String[] { String.valueOf(tally) });
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cur;
	}

	public Cursor loadLicenceImage(String tally) {
		Cursor cur = null;
		try {
			String sql = "select * from driverinfo where tally=? order by _id desc";
			cur = db.rawQuery(sql, new String[] { String.valueOf(tally) });
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cur;
	}

	public boolean isDriverInfoSaved(String tally) {
		Cursor cur;
		boolean status = false;
		try {
			String sql = "select * from driverinfo where tally=? order by _id desc";
			cur = db.rawQuery(sql, new String[] { String.valueOf(tally) });
			if (cur != null && cur.getCount() > 0) {
				status = true;
			}
			cur.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return status;
	}

	/**
	 * The query sorts newest first, and moveToLast then takes the oldest row for the tally. With
	 * one row per tally from saveDriverInfo, that is the only row. Fields are read by column
	 * position, 0 to 13, in the table's column order.
	 */
	public DriverDataPojo getDriverInfo(String tally) {
		DriverDataPojo pojo = null;
		Cursor cur = null;
		try {
			String sql = "select * from driverinfo where tally=? order by _id desc";
			cur = db.rawQuery(sql, new String[] { String.valueOf(tally) });
			if (cur != null && cur.getCount() > 0) {
				cur.moveToLast();
				pojo = new DriverDataPojo();
				pojo.setId(cur.getInt(0));
				pojo.setTally(cur.getString(1));
				pojo.setName(cur.getString(2));
				pojo.setMobile1(cur.getString(3));
				pojo.setMobile2(cur.getString(4));
				pojo.setLicenceno(cur.getString(5));
				pojo.setSealno(cur.getString(6));
				pojo.setDate(cur.getString(7));
				pojo.setUser(cur.getString(8));
				pojo.setImage(cur.getString(9));
				pojo.setVehicle(cur.getString(10));
				pojo.setTallyid(cur.getString(11));
				pojo.setDoctype(cur.getString(12));
				pojo.setBrid(cur.getString(13));
				cur.close();

			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cur != null) {
				cur.close();
			}
		}
		return pojo;
	}

	/**
	 * Matches on both imagefor and tally, so each image slot of a tally is replaced on its own;
	 * the changed-row count decides success.
	 */
	public String updateImages(String tally, ContentValues cv, int imagefor) {
		String res = "";
		try {
			String[] whr = new String[] { String.valueOf(imagefor),
					String.valueOf(tally) };
			long status = db.update("images", cv, "imagefor=? and tally=?",
					whr);
			if (status > 0) {
				res = "success";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}

	/**
	 * Runs the same update on the images table as updateImages, keyed by imagefor and tally.
	 */
	public String updateLicence(String tally, ContentValues cv, int imagefor) {
		String res = "";
		try {
			String[] whr = new String[] { String.valueOf(imagefor),
					String.valueOf(tally) };
			long status = db.update("images", cv, "imagefor=? and tally=?", whr);
			if (status > 0) {
				res = "success";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}

	public boolean alreadySaved(String tallyno, int imagefor) {
		boolean status = false;
		Cursor cur;
		try {
			String sql = "select * from images where imagefor=? and tally=?";
			cur = db.rawQuery(sql, new String[] { String.valueOf(imagefor),
					String.valueOf(tallyno) });
			if (cur != null && cur.getCount() > 0) {
				status = true;
			}
			cur.close();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return status;
	}

	/**
	 * Deletes every image and driver row for the tally; a failure is only printed.
	 */
	public void removeImages(String tallyno) {
		try {
			String[] whr = new String[] { String.valueOf(tallyno) };
			db.delete("images", "tally=?", whr);
			db.delete("driverinfo", "tally=?", whr);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
