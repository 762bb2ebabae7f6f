package com.solrimex.android.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import com.google.android.gms.maps.model.LatLng;
import com.solrimex.android.model.Form;
import com.solrimex.android.model.Location;
import com.solrimex.android.model.ProjectLocations;
import com.solrimex.android.model.SpeciesItems;
import com.solrimex.android.preference.AppPreference;
import com.solrimex.android.ui.activity.LocationTypesBean;
import com.solrimex.android.ui.activity.ProjectLocationsBean;
import com.solrimex.android.utils.DateUtils;
import com.solrimex.android.utils.LocationUpdateFragment;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every method runs on myDataBase, which must be open before any of them is called.
 */
public class DatabaseManager extends SQLiteOpenHelper {
 
    private SQLiteDatabase myDataBase; 
    
    private Context context;
	private AppPreference appPreference;
    
    /**
     * Sets isAltered to true when the answer has no AnswerDetails rows other than the
     * 'petScannerEmpty' placeholder, stores the location, updates the parent form's sync status,
     * then registers the answer's images. A SQLiteException stops the remaining steps and returns
     * the flag computed so far, which is false if the first query failed.
     */
    public boolean updateSavedStatus(int answerId, String location) {
    	boolean isAltered = false;
    	try {
    		ContentValues intialValues = new ContentValues();
        	Cursor cursor = myDataBase.rawQuery("SELECT * FROM AnswerDetails WHERE answerId=" + answerId + " and answerText != 'petScannerEmpty'", null);
        	// An answer without any real detail rows is flagged as altered
        	if (!cursor.moveToFirst()) {
        		isAltered = true;
        	}
        	intialValues.put("isAltered", isAltered);
        	cursor.close();
        	
        	intialValues.put("location", location);
        	myDataBase.update("Answers", intialValues, "answerId = ?", new String[]{answerId+""});
        	
        	
        	// The answerCode is read after the update. If no row matches, the parent form status
        	// is left untouched.
        	String  query   = "SELECT answerCode FROM Answers WHERE answerId = " + answerId;
        	Cursor cur = myDataBase.rawQuery(query,null);

        	if (cur != null) {
				if (cur.getCount() > 0) {
					cur.moveToFirst();
					String answerCode = cur.getString(cur.getColumnIndex("answerCode"));
					updateParentFormSyncStatus(answerCode);

				}
				cur.close();
			}
        	
			// Register every image referenced by image-type questions (control type 5) for upload
			Cursor quesCursor = myDataBase.rawQuery("select ad.answerText from AnswerDetails ad inner join Questions  q on (ad.questionId=q.questionId) where ad.answerId=? and q.controlTypeId=5", new String[]{answerId+""});
			if(quesCursor.moveToFirst())
				do {
					String ansText = quesCursor.getString(quesCursor.getColumnIndex("answerText"));
					JSONArray imgArray;
					try {
						imgArray = new JSONArray(ansText);
						for (int k = 0; k < imgArray.length(); k++) {
							// Each array element is itself a JSON object string whose "i" key
							// holds the image url. A malformed element or a missing "i" throws
							// JSONException, which skips the rest of that answer row's array but
							// not later rows.
							JSONObject obj = new JSONObject(imgArray.getString(k));
							String imageUrl = obj.getString("i");
                            // Looking up by url first means saving the same answer again never
                            // adds a second Images row for an image already listed.
                            Cursor cursor1 = myDataBase.rawQuery("select * from Images where url=?", new String[]{imageUrl});
                            if(!cursor1.moveToFirst()) {
                                ContentValues initialValues2 = new ContentValues();
                                initialValues2.put("projectId", appPreference.getCurrentProject());
                                initialValues2.put("userId", appPreference.getUserId());
                                // For "a/b/c.jpg" the name is "c.jpg". A url without '/' gives
                                // lastIndexOf -1, so the whole url is used.
                                initialValues2.put("imageName", imageUrl.substring(imageUrl.lastIndexOf("/")+1));
                                initialValues2.put("url", imageUrl);
                                initialValues2.put("isSynced", 0);
                                myDataBase.insert("Images", null, initialValues2);

                            }
                            cursor1.close();
						}
					} catch (JSONException e1) {
						e1.printStackTrace();
					}

				} while (quesCursor.moveToNext());
			quesCursor.close();
         
    	} catch (SQLiteException e) {
    		e.printStackTrace();
		}
    	return isAltered;
    }

    /**
     * The device location is read before the query so it can stand in for a missing or malformed
     * stored value. For "151.2 -33.8" the result is LatLng(-33.8, 151.2). A null column yields a
     * one-element array and takes the fallback. An unknown answerId gives (0, 0). A non-numeric
     * part throws NumberFormatException.
     */
    public LatLng getLatLng(String answerId) {
		Cursor cursor = myDataBase.rawQuery("select latLng from Answers where answerId = ?", new String[]{answerId});

		android.location.Location location = LocationUpdateFragment.getLocationUpdateInstance(context, null).getLocation();
		if (cursor.moveToFirst()) {
			// Stored as "longitude latitude"; falls back to the current device location
			String[] latLngArray = cursor.getString(cursor.getColumnIndex("latLng")) == null ?
					new String[1] :
					cursor.getString(cursor.getColumnIndex("latLng")).split(" ");

			LatLng latLng = latLngArray.length == 2 ?
					new LatLng(Double.parseDouble(latLngArray[1]), Double.parseDouble(latLngArray[0])) :
					location != null ? new LatLng(location.getLatitude(), location.getLongitude()) : new LatLng(0, 0);
			cursor.close();
			return latLng;
		}
		else {
			return new LatLng(0, 0);
		}
	}
    
    /**
     * latLng is written as "longitude latitude", the order that getLatLng and the list readers
     * split. A null accuracy keeps the stored value. isSynced is reset to 0 so the reviewed answer
     * counts as unsynced again.
     */
    public void updateSavedStatusReview(int answerId, String location, double latitude, double longitude, String accuracy, boolean isGpsDeleted) {
    	ContentValues intialValues = new ContentValues();
    	intialValues.put("isReviewAltered", 1);
    	intialValues.put("location", location);
    	intialValues.put("latLng", longitude + " " + latitude);
    	if (accuracy != null)
    		intialValues.put("accuracy", accuracy);
    	intialValues.put("isSynced", 0);
    	intialValues.put("gpsDeleted", isGpsDeleted ?1 : 0);
    	myDataBase.update("Answers", intialValues, "answerId = ?", new String[]{answerId+""});
    }
    
    /**
     * Marks the answer as review-altered and unsynced without touching its location fields.
     */
    public void updateIsReviewAlteredForLinkedForm(int answerId) {
    	ContentValues intialValues = new ContentValues();
    	intialValues.put("isReviewAltered", 1);
    	intialValues.put("isSynced", 0);
    	myDataBase.update("Answers", intialValues, "answerId = ?", new String[]{answerId+""});
    }
    
    public void updatePetScannerSerialChipForForm(int answerId, String serial, String chip) {
    	ContentValues intialValues = new ContentValues();
    	intialValues.put("petScannerSerial", serial);
    	intialValues.put("petScannerChip", chip);
    	myDataBase.update("Answers", intialValues, "answerId = ?", new String[]{answerId+""});
    }

	/**
	 * Bounds must be zero-padded YYYY-MM-DD strings, because the rebuilt date is compared as text.
	 * BETWEEN includes both ends. Only answers with isAltered = 0 are returned, newest first.
	 */
	public List<FormLocations> getGeneratedAnswerFormsLocation(int userId, int projectId, int formId, String sDate, String eDate) {
		List<FormLocations> list = new ArrayList<FormLocations>();
		// insertDate is stored as MM?DD?YYYY and rebuilt as YYYY-MM-DD for the range check
		Cursor cursor = myDataBase.rawQuery("select * from Answers where projectId = ? and isAltered = ? and userId = ? and formId = ? and " +
				"(substr(insertDate, 7, 4) || '-' || substr(insertDate, 1, 2) || '-' || substr(insertDate, 4, 2)) " +
				"between ? and ? " +
				"order by answerId desc", new String[]{projectId+"", "0", userId+"", formId+"", String.valueOf(sDate), String.valueOf(eDate)});
		cursor.moveToFirst();
		while(!cursor.isAfterLast()) {
			FormLocations locationBean = new FormLocations();
			locationBean.setAnswerCode(cursor.getString(cursor.getColumnIndex("answerCode")));
			locationBean.setLocationText(cursor.getString(cursor.getColumnIndex("location")));

			String[] latLngArray = cursor.getString(cursor.getColumnIndex("latLng")).split(" ");
			double latitude = 0, longitude = 0;
			if (latLngArray.length == 2) {
				latitude = Double.parseDouble(latLngArray[1]);
				longitude = Double.parseDouble(latLngArray[0]);
			}
			// A coordinate of exactly 0, whether parsed or defaulted, is reported as an empty
			// string.
			locationBean.setLatitude(latitude == 0 ? "" : latitude + "");
			locationBean.setLongitude(longitude == 0 ? "" : longitude + "");
			locationBean.setInsertDate(cursor.getString(cursor.getColumnIndex("insertDate")));
			locationBean.setUploaded(cursor.getInt(cursor.getColumnIndex("isSynced")) == 1);
			locationBean.setReviewAltered(cursor.getInt(cursor.getColumnIndex("isReviewAltered")) == 1);
			list.add(locationBean);
			cursor.moveToNext();
		}
		cursor.close();
		return list;
	}
    
    public List<AnswerFormBean> getGeneratedAnswerForms(int userId, int projectId, int formId, String searchWords) {
    	List<AnswerFormBean> list = new ArrayList<AnswerFormBean>();
    	// String.valueOf turns a null argument into the text "null", which is then searched for
    	// literally. Only "" matches every answer.
    	String search = String.valueOf(searchWords);
    	// An empty search string matches every answer
    	Cursor cursor = myDataBase.rawQuery("select A.*, moduleId, referenceNum, status" +
				" from Answers A inner join Forms  on (A.formId=Forms.formId ) " +
				" left join CatchingAnswers on (A.answerId=CatchingAnswers.answerId) " +
				" left join AnswerDetails AD on (A.answerId=AD.answerId) " +
				" where projectId = ? and  userId = ? and A.formId = ? and " +
				"isLinkedForm =? and (?  = '' OR  AD.answerText like '%' || ? || '%' "+
				" OR A.answerCode like '%' || ? || '%' ) " +
				"group by A.answerId order by A.answerId desc", new String[]{projectId+"", userId+"", formId+"", "0", search, search, search});
		// The AnswerDetails join returns one row per detail. Grouping by A.answerId brings each
		// answer back once, and isLinkedForm = 0 leaves linked forms out.
		cursor.moveToFirst();
		while(!cursor.isAfterLast()) {
			AnswerFormBean locationBean = new AnswerFormBean();
			locationBean.setAnswerCode(cursor.getString(cursor.getColumnIndex("answerCode")));
			locationBean.setAnswerId(cursor.getInt(cursor.getColumnIndex("answerId")));
			locationBean.setLocation(cursor.getString(cursor.getColumnIndex("location")));
			locationBean.setLatLng(cursor.getString(cursor.getColumnIndex("latLng")));
            locationBean.setModuleId(cursor.getInt(cursor.getColumnIndex("moduleId")));
            locationBean.setReferenceNum(cursor.getString(cursor.getColumnIndex("referenceNum")));
            locationBean.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
			locationBean.setAccuracy(cursor.getString(cursor.getColumnIndex("accuracy")));
			locationBean.setAltitude("");
			locationBean.setParentAnsCode("");
			locationBean.setInsertDate(cursor.getString(cursor.getColumnIndex("insertDate")));
			locationBean.setFormId(formId);
			locationBean.setProjectId(projectId);
			locationBean.setSpeciesId(cursor.getInt(cursor.getColumnIndex("speciesId")));
			locationBean.setUploaded(cursor.getInt(cursor.getColumnIndex("isSynced")) == 1);
			locationBean.setAltered(cursor.getInt(cursor.getColumnIndex("isAltered"))== 1);
			locationBean.setReviewAltered(cursor.getInt(cursor.getColumnIndex("isReviewAltered"))== 1);
			locationBean.setGpsDeleted(cursor.getInt(cursor.getColumnIndex("gpsDeleted")) == 1);
			locationBean.setPetScannerSerial(cursor.getString(cursor.getColumnIndex("petScannerSerial")));
			locationBean.setPetScannerChip(cursor.getString(cursor.getColumnIndex("petScannerChip")));
			list.add(locationBean);
			cursor.moveToNext();
		}
		cursor.close();
		return list;
    }
    
    /**
     * Only unaltered answers that have CountFormAnswers rows are returned, one per answerCode.
     */
    public List<AnswerFormBean> getGeneratedAnswerCountForm(int userId, int projectId) {
    	List<AnswerFormBean> list = new ArrayList<AnswerFormBean>();
    	Cursor cursor = myDataBase.rawQuery("select A.* from Answers A inner join CountFormAnswers B on (A.answerId=B.answerId)  where projectId = ? and isAltered = 0 and userId = ? group by A.answerCode  order by A.answerId desc", new String[]{projectId+"", userId+""});
		cursor.moveToFirst();
		while(!cursor.isAfterLast()) {
			AnswerFormBean locationBean = new AnswerFormBean();
			locationBean.setAnswerCode(cursor.getString(cursor.getColumnIndex("answerCode")));
			locationBean.setAnswerId(cursor.getInt(cursor.getColumnIndex("answerId")));
			locationBean.setLocation(cursor.getString(cursor.getColumnIndex("location")));
			locationBean.setAccuracy(cursor.getString(cursor.getColumnIndex("accuracy")));
			locationBean.setAltitude("");
			locationBean.setParentAnsCode("");
			locationBean.setInsertDate(cursor.getString(cursor.getColumnIndex("insertDate")));
			// Entries from this list always carry formId -1.
			locationBean.setFormId(-1);
			locationBean.setProjectId(projectId);
			locationBean.setSpeciesId(cursor.getInt(cursor.getColumnIndex("speciesId")));
			locationBean.setUploaded(cursor.getInt(cursor.getColumnIndex("isSynced")) == 1);
			locationBean.setAltered(cursor.getInt(cursor.getColumnIndex("isAltered"))== 1);
			locationBean.setReviewAltered(cursor.getInt(cursor.getColumnIndex("isReviewAltered"))== 1);
			locationBean.setGpsDeleted(cursor.getInt(cursor.getColumnIndex("gpsDeleted")) == 1);
			locationBean.setPetScannerSerial(cursor.getString(cursor.getColumnIndex("petScannerSerial")));
			locationBean.setPetScannerChip(cursor.getString(cursor.getColumnIndex("petScannerChip")));
			list.add(locationBean);
			cursor.moveToNext();
		}
		cursor.close();
		return list;
    }
    
    /**
     * Returns an empty SpeciesItems when the id is not found.
     */
    public SpeciesItems getSpecies(int speciesId) {
		SpeciesItems species = new SpeciesItems();
		Cursor cur = myDataBase.rawQuery("select * from AnimalSpecies where speciesId = ?", new String[]{speciesId + ""});
		if (cur.moveToFirst()) {
			species.setId(cur.getInt(cur.getColumnIndex("speciesId")));
			species.setName(cur.getString(cur.getColumnIndex("categoryName")).trim());
			species.setParentId(cur.getInt(cur.getColumnIndex("parentId")));
			species.setIcon(cur.getString(cur.getColumnIndex("icon")));
		}
		cur.close();
		return species;
	}
    
    /**
     * Returns an empty Form when no row matches. The join uses both formId and isDeleted, so the
     * ProjectForms row must also have isDeleted = 0. When several rows match, the lowest orderNum
     * is used.
     */
    public Form getForms(int projectId, int formId) {
		Form formModel = new Form();
		Cursor cur = myDataBase
				.rawQuery(
						"select * from Forms join ProjectForms using(formId, isDeleted) where "
								+ "projectId = ? and "
								+ "isDeleted = ? and isCoreForm = ? and formId = ?"
								+ " order by orderNum",
						new String[] { projectId + "", "0", "0", formId+""});
		cur.moveToFirst();
		if (cur.moveToFirst()) {
			if (cur.getInt(cur.getColumnIndex("isCoreForm")) != 0) {
				return formModel; 
			}
			formModel.setId(cur.getInt(cur.getColumnIndex("formId")));
			formModel.setName(cur.getString(cur.getColumnIndex("name")));
			formModel.setIcon(cur.getString(cur.getColumnIndex("icon")));
			formModel.setVersion(cur.getInt(cur.getColumnIndex("versionId")));
			formModel.setModuleId(cur.getInt(cur.getColumnIndex("moduleId")));
		}
		cur.close();
		return formModel;
	}
    
    public List<LocationTypesBean> getAllLocationTags() {
    	List<LocationTypesBean> list = new ArrayList<LocationTypesBean>();
		// Shape types 1 and 7 are never offered as location tags.
		Cursor cursor = myDataBase.rawQuery("select * from ShapeTypeMasters where shapeTypeId not in (1,7)", null);
		if (cursor.moveToFirst()) {
			do {
				LocationTypesBean bean = new LocationTypesBean();
				bean.setLocationId(cursor.getInt(cursor.getColumnIndex("shapeTypeId")));
				bean.setLocationText(cursor.getString(cursor.getColumnIndex("name")));
				list.add(bean);
			} while(cursor.moveToNext());
		}
		cursor.close();
    	return list;
    }
    
    public List<ProjectLocationsBean> getAllProjectLocations(int appVersion, int projectId) {
    	List<ProjectLocationsBean> list = new ArrayList<ProjectLocationsBean>();
		Cursor cursor = myDataBase.rawQuery("select * from ProjectRegions p inner join ShapeTypeMasters l on p.shapeTypeId = l.shapeTypeId where projectId = ?", new String[]{projectId+""});
		if (cursor.moveToFirst()) {
			do {
				ProjectLocationsBean bean = new ProjectLocationsBean();
				bean.setLocationText(cursor.getString(cursor.getColumnIndex("name")));
				bean.setLocationId(cursor.getInt(cursor.getColumnIndex("p.shapeTypeId")));
				bean.setDescription(cursor.getString(cursor.getColumnIndex("comment")));
				bean.setLatitude(cursor.getDouble(cursor.getColumnIndex("latitude")));
				bean.setLongitude(cursor.getDouble(cursor.getColumnIndex("longitude")));
				bean.setProjectId(cursor.getInt(cursor.getColumnIndex("projectId")));
				bean.setTagId(cursor.getInt(cursor.getColumnIndex("tagId")));
				bean.setTitle(cursor.getString(cursor.getColumnIndex("title")));
				bean.setUserId(cursor.getInt(cursor.getColumnIndex("userId")));
				list.add(bean);
			} while(cursor.moveToNext());
		}
		cursor.close();

    	return list;
    }

	/**
	 * Only the first entry of getLocations() is stored. An empty list throws
	 * IndexOutOfBoundsException. insert returns -1 on failure, which gives false.
	 */
	public boolean insertProjectLocation(ProjectLocations projectLocations) {
		boolean inserted = false;
		ContentValues initialValues = new ContentValues();
		Location shape = projectLocations.getLocations().get(0);
		initialValues.put("projectId", projectLocations.getProjectId());
		initialValues.put("latLng", shape.getLatLng());
		initialValues.put("shapeTypeId", shape.getTypeId());
		initialValues.put("title", shape.getTitle());
		initialValues.put("comment", shape.getComment());
		initialValues.put("insertDate", DateUtils.getDbInsetDateTime());
		initialValues.put("isDeleted", 0);
		long insert = myDataBase.insert("ProjectRegions", null, initialValues);
		if(insert>=0){
			inserted = true;
		}
		return inserted;
	}



}
