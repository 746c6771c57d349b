/*
 * Stores a subclass's own declared fields in SharedPreferences by reflection, one key per field,
 * built from a class-name prefix plus the field name. Load, save and remove walk the same
 * non-static, non-final fields and build the same keys, so saved values read back into an instance
 * of the same class. Only boxed Boolean, Character, Short, Integer, Float, Double, Long and String
 * fields are handled; fields of other types are skipped.
 */
package com.et.schcomm.model;

import android.content.SharedPreferences;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Description: Base Model<br>
 */
public abstract class BaseModel {
	/**
	 * Returns false only for a null sp, and true otherwise. A missing key yields the getter's
	 * default (false or 0), which still overwrites a boxed field; only a String field with no
	 * stored value is left unchanged.
	 */
	public boolean getFromSharedPreferences(SharedPreferences sp) throws Exception {
		if (sp == null) {
			return false;
		}
		// getDeclaredFields sees only the concrete subclass's fields, so fields inherited from a
		// parent class are not stored.
		Field[] fields = this.getClass().getDeclaredFields();
		if (fields.length == 0) {
			return true;
		}

		String preffix = getSharedPreferencesPreffix();
		for (Field field : fields) {
			int modifier = field.getModifiers();
			// Static and final fields are skipped by all three methods, so their keys always
			// match.
			if (Modifier.isStatic(modifier) || Modifier.isFinal(modifier)) {
				continue;
			}

			String key = (preffix + field.getName());
			Object value = null;

			if (field.getType() == Boolean.class) {
				value = sp.getBoolean(key, false);
			} else if (field.getType() == Character.class || field.getType() == Short.class
				|| field.getType() == Integer.class) {
				int number = sp.getInt(key, 0);
				// The stored int is boxed as the field's own type, which field.set requires.
				value = field.getType() == Character.class ? (Object) Character.valueOf((char) number)
					: field.getType() == Short.class ? (Object) Short.valueOf((short) number) : (Object) Integer.valueOf(number);
			} else if (field.getType() == Float.class || field.getType() == Double.class) {
				// A Double field is read back through a float, so it keeps only float precision.
				float number = sp.getFloat(key, 0);
				value = field.getType() == Double.class ? (Object) Double.valueOf(number) : (Object) Float.valueOf(number);
			} else if (field.getType() == Long.class) {
				value = sp.getLong(key, 0);
			} else if (field.getType() == String.class) {
				value = sp.getString(key, null);
			}

			if (value != null) {
				field.setAccessible(true);
				field.set(this, value);
			}
		}

		return true;
	}

	/**
	 * Each field commits its own edit, so an exception partway through leaves the earlier fields
	 * already stored.
	 */
	public void saveToSharedPreferences(SharedPreferences sp) throws Exception {
		if (sp == null) {
			return;
		}
		Field[] fields = this.getClass().getDeclaredFields();
		if (fields.length == 0) {
			return;
		}

		String preffix = getSharedPreferencesPreffix();
		for (Field field : fields) {
			int modifier = field.getModifiers();
			if (Modifier.isStatic(modifier) || Modifier.isFinal(modifier)) {
				continue;
			}

			String key = (preffix + field.getName());
			field.setAccessible(true);
			// Boxed fields are read as objects (the primitive getters refuse them); a null one
			// removes its key.
			Object value = field.get(this);

			if (value == null) {
				sp.edit().remove(key).commit();
			} else if (field.getType() == Boolean.class) {
				sp.edit().putBoolean(key, (Boolean) value).commit();
			} else if (field.getType() == Character.class || field.getType() == Short.class
				|| field.getType() == Integer.class) {
				// A Character is stored as its char code, and the load side casts that int back to
				// char.
				sp.edit().putInt(key, value instanceof Character ? (Character) value : ((Number) value).intValue()).commit();
			} else if (field.getType() == Float.class || field.getType() == Double.class) {
				sp.edit().putFloat(key, ((Number) value).floatValue()).commit();
			} else if (field.getType() == Long.class) {
				sp.edit().putLong(key, (Long) value).commit();
			} else if (field.getType() == String.class) {
				sp.edit().putString(key, (String) value).commit();
			}
		}
	}

	/**
	 * Removes every key that save could have written, whatever the object's current field values
	 * are.
	 */
	public void removeFromSharedPreferences(SharedPreferences sp) {
		if (sp == null) {
			return;
		}
		Field[] fields = this.getClass().getDeclaredFields();
		if (fields.length == 0) {
			return;
		}

		String preffix = getSharedPreferencesPreffix();
		for (Field field : fields) {
			int modifier = field.getModifiers();
			if (Modifier.isStatic(modifier) || Modifier.isFinal(modifier)) {
				continue;
			}
			String key = (preffix + field.getName());
			sp.edit().remove(key).commit();
		}
	}
	
	/**
	 * @return Preffix of this model
	 */
	private String getSharedPreferencesPreffix(){
		// For example, the foodId field of DailyFood uses the key _model_DailyFood_foodId.
		return "_model_"+this.getClass().getSimpleName()+"_";
	}
}
