/*
 * Declares how V Secure keys are provisioned on the TV and how their state is read back. Callers
 * pass encrypted key strings in a map keyed by VSecurekey, and can clear one key or all of them
 * with ALL. Per-key presence comes back as a map of KeyStatus holders, and the certificate and
 * identifier come back in a VSecuredata holder. As the samples show, an instance comes from
 * JEDIFactory.getInstance, and the status map is read after a load or clear to see its effect.
 */
package com.philips.professionaldisplaysolutions.jedi.contentSecurity;

import com.philips.professionaldisplaysolutions.jedi.exceptions.JEDIException;

import java.util.HashMap;

/**
 * Only loadVSecureKeys declares JEDIException, so clearing and querying never report failure
 * through it; the status and data holders are plain public-field objects with no validation.
 */
public interface IVSecure {

    /**
     * This class gives access to the TV certificate and the TV identifier
     * stored in the TV.
     */
    class VSecuredata {
        /**
         * TV certificate stored when V Secure keys are provisioned
         */
        public String tvCertificate;
        /**
         * TV identifier stored when V Secure keys are provisioned
         */
        public String tVIdentifier;
    }
    /**
     * The reason why the key is not present
     */
    enum Reason {
        /**
         * Each KeyStatus carries one of these in its reason field; since Java enums compare by
         * identity and number by declaration order, reordering the constants changes their
         * ordinal() values.
         */
        CLEARED, // Key has been actually cleared
        DECRYPTION_SUCCESS, // eRef is decrypted successfully
        DECRYPTION_FAILURE, // Could not decrypt eRef key
    }

    /**
     * Key status
     */
    class KeyStatus {
        /**
         * isVSecureKeyPresent if the key under consideration is present
         */
        public boolean isVSecureKeyPresent;
        /**
         * Reason why key is not present.
         * This field shall be populated if isVSecureKeyPresent is false
         */
        public Reason reason;
    }

    /**
     * Different types of keys that JEDI can provision
     */
    enum VSecurekey {
        /**
         * VSECURE Shared key
         */
        SHARED_KEY,
        /**
         * VSECURE odd key
         */
        ODD_KEY,
        /**
         * VSECURE even key
         */
        EVEN_KEY,
        /**
         * Select all
         */
        ALL
    }

    /**
     * Load encrypted V Secure keys
     * @param encryptedKeys - HashMap of key fields to encrypted keys
     * @throws JEDIException can throw null arguments
     * @sampleCode
     *  {
     *      IVSecure.VSecurekey key = IVSecure.VSecurekey.SHARED_KEY;
     *      String str = "<encrypted-key>";
     *      HashMap<IVSecure.VSecurekey, String> hashMap =new HashMap<>();
     *      hashMap.put(key, str);
     *      JEDIFactory.getInstance(IVSecure.class).loadVSecureKeys(hashMap);
     *  }
     *
     */
    void loadVSecureKeys(HashMap<VSecurekey, String> encryptedKeys) throws JEDIException;
    /**
     * Clear the Selected keys
     * @param key - Enum of key whose value needs to be cleared,
     * set to ALL to clear all provisioned keys
     * @sampleCode
     *  {
     *      IVSecure.VSecurekey key = IVSecure.VSecurekey.SHARED_KEY;
     *      JEDIFactory.getInstance(IVSecure.class).clearVSecureKeys(key);
     *      HashMap<IVSecure.VSecurekey, IVSecure.KeyStatus> hashMap =
     *      JEDIFactory.getInstance(IVSecure.class).getVSecureKeyStatus();
     *      Log.d("VSECURE", hashMap.get(key).reason.toString());
     *  }
     *
     */
    void clearVSecureKeys(VSecurekey key);
    /**
     * Get the status of keys(provisioned or not and Reason if not provisioned)
     * @return HashMap, each key is VSecurekey enum
     * corresponding to the value of KeyStatus containing isVSecureKeyPresent and reason,
     * reason is valid only when isVSecureKeyPresent is false
     * @sampleCode
     *  {
     *      IVSecure.VSecurekey key = IVSecure.VSecurekey.SHARED_KEY;
     *      HashMap<IVSecure.VSecurekey, IVSecure.KeyStatus> hashMap =
     *      JEDIFactory.getInstance(IVSecure.class).getVSecureKeyStatus();
     *      if(hashMap.get(key).isVSecureKeyPresent)
     *      {
     *          Log.d("VSECURE", "Key is provisioned");
     *      }
     *      IVSecure.Reason reason = hashMap.get(key).reason;
     *  }
     *
     */
    HashMap<VSecurekey, KeyStatus> getVSecureKeyStatus();
    /**
     * Get Vsecure TV Data
     * @return object of type VSecuredata structure
     * @sampleCode
     *  {
     *      IVSecure.VSecuredata vSecureData =
     *      JEDIFactory.getInstance(IVSecure.class).getVSecureTVData();
     *      Log.d("VSECURE", vSecureData.tVIdentifier);
     *      Log.d("VSECURE", vSecureData.tvCertificate);
     *  }
     *
     */
    VSecuredata getVSecureTVData();

}
