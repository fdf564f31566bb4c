package com.ibm.commerce.depchecker.tools;

import com.ibm.commerce.depchecker.common.StringUtils;
import com.ibm.commerce.depchecker.common.VersionTool;

import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * This class provides the mechanism to manage registry keys in the check engine
 * custom actions.
 */
public class RegTool extends AbstractTool {

   private static final String COPYRIGHT = " Licensed Materials - Property of Example Vendor (c) Copyright Example Vendor 1997, 2002.  All Rights Reserved.   US Government Users Restricted Rights - Use, duplication or  disclosure restricted by GSA ADP Schedule Contract with Example Vendor.";

   /**
    * Static, so setKeyRoot on any instance changes the root for every later call. Each method sets
    * the toolkit root again before reading for this reason.
    */
   private static String keyRoot = "HKEY_LOCAL_MACHINE";

   /**
    * Retrieves the value of the key specified by keyName.
    * 
    * @param keyName
    * @return String The value at keyName.
    */
   public static String getRegKey(String keyName) {
      toolkit.registrySetRoot(keyRoot);
      return (String) toolkit.registryGetValue(keyName);
   }

   /**
    * Returns a collection of all registry keys immediately under the key
    * specified by keyname that contain a substring specific by substring.
    * 
    * @param keyName
    * @param substring
    * @return Vector of the matching keys. Empty vector if no keys are found.
    */
   public Vector getRegKeysContaining(String keyName, String substring) {
      Vector qualifyingKeys = new Vector();

      toolkit.registrySetRoot(keyRoot);
      Enumeration subkeys = toolkit.registryGetChildren(keyName);

      while (subkeys.hasMoreElements()) {

         String candidate = (String) subkeys.nextElement();
         if (candidate.indexOf(substring) != -1) {
            // The key name and child are joined with no separator, so keyName must already end
            // with one; "SOFTWARE\Foo\" plus "Bar1" gives "SOFTWARE\Foo\Bar1".
            qualifyingKeys.addElement(keyName + candidate);
         }
      }

      return qualifyingKeys;
   }

   /**
    * Returns a collection of all registry keys immediately under the key
    * specified by keyname that contain a substring specific by substring1 or
    * substring2.
    * 
    * @param keyName
    * @param substring
    * @param substring2
    * @return Vector of the matching keys. Empty vector if no keys are found.
    */
   public Vector getRegKeysContaining(String keyName, String substring,
         String substring2) {
      Vector qualifyingKeys = new Vector();

      // Matches for the first substring come first. Keys also matching the second substring are
      // not added twice.
      qualifyingKeys.addAll(getRegKeysContaining(keyName, substring));
      Vector others = getRegKeysContaining(keyName, substring2);
      others.removeAll(qualifyingKeys);
      qualifyingKeys.addAll(others);

      return qualifyingKeys;
   }

   /**
    * Determines whether the key specified by keyName exists in the registry.
    * 
    * @param keyName
    * @return boolean
    */
   public static boolean regKeyExists(String keyName) {
      toolkit.registrySetRoot(keyRoot);

      if (StringUtils.isEmptyString(keyName)) {
         return false;
      } else {
         if (toolkit.registryKeyExists(keyName)) {
            return true;
         } else {
            return false;
         }
      }
   }

   /**
    * Given a set of 1 or more keys separated by semicolons, returns the first
    * one that exists. If valueOrKey is "value", the key must also hold a valid
    * value. If none qualifies, returns an empty string. Usage is similar to
    * getFirstPkg.
    * 
    * @param keysToCheck
    * @param valueOrKey
    * @return the first qualifying key
    */
   public static String getFirstKey(String keysToCheck, String valueOrKey) {
      // Only the exact string "value" turns on the value check; null or anything else checks
      // existence alone.
      boolean checkValue = (valueOrKey == null ? false : (valueOrKey
            .equals("value"))); // if neither is given, default to

      // comparing keys.
      StringTokenizer st = new StringTokenizer(keysToCheck, ";");
      String curKey;
      while (st.hasMoreTokens()) {
         curKey = st.nextToken();
         if (regKeyExists(curKey)) {
            if (checkValue) {
               if (StringUtils.isValidString(getRegKey(curKey))) {
                  return curKey;
               }
            } else {
               return curKey;
            }
         }
      }
      return "";
   }

   /**
    * Retrieves the key with the highest version name immediately under the key
    * specified by keyName.
    * 
    * @param keyName
    * @return String The name of the subkey with the highest version
    */
   public String getVersionSubKey(String keyName) {
      // Starting from "0" means subkeys that are not versions, or not above "0", are ignored. Then
      // "0" is returned, while a key with no children throws instead.
      String maxSubKey = "0";

      toolkit.registrySetRoot(keyRoot);
      Enumeration subkeys = toolkit.registryGetChildren(keyName);

      // throw an exception if there are no subkeys
      if (!subkeys.hasMoreElements()) {
         throw new RuntimeException("Key " + keyName + " has no children");
      }

      while (subkeys.hasMoreElements()) {
         String subkey = (String) subkeys.nextElement();
         if (VersionTool.isVersion(subkey)) {
            if (VersionTool.compare(subkey, ">", maxSubKey)) {
               maxSubKey = subkey;
            }
         }
      }
      return maxSubKey;
   }

   /**
    * Determines if one or more sub-keys under a given key have something named
    * like a version number, without the resulting "not found" error of
    * getVersionSubKey. Actually runs getVersionSubKey() and returns false if
    * that throws an error or returns its default "0" (no version found).
    * 
    * @param keyName
    * @return boolean
    */
   public boolean versionSubKeyExists(String keyName) {
      try {
         String subKey = getVersionSubKey(keyName);
         // "0" is getVersionSubKey's no-version result, so it counts as absent.
         if (StringUtils.isValidString(subKey) && !subKey.equals("0")) {
            return true;
         } else {
            return false;
         }
      } catch (Exception e) {
         return false;
      }
   }

   /**
    * Gets a count of the number of children a given registry key has.
    * 
    * @param keyName
    * @return String The count
    */
   public String getNumChildren(String keyName) {
      int children = 0;

      // Make sure we're in the configured root tree.

      toolkit.registrySetRoot(keyRoot);
      Enumeration childrenEnum = toolkit.registryGetChildren(keyName);

      while (childrenEnum.hasMoreElements()) {
         children++;
         childrenEnum.nextElement();
      }

      return Integer.toString(children);
   }

   /**
    * Set the key root, e.g. HKEY_LOCAL_MACHINE or HKEY_CURRENT_USER.
    * 
    * @param keyName
    */
   public void setKeyRoot(String keyName) {
      // Writes the shared static root, which affects every RegTool user.
      keyRoot = keyName;
   }

}
