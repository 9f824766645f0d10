package com.zenrano.xcommon.conf_properties;

import com.zenrano.xcommon.CSortedProperties;
import com.zenrano.xcommon.IConstants;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;

/**
 * The Class CSsoConfProperties.
 */
public class CSsoConfProperties implements IConstants {

    /** The selection property name. */
    private final String    selectionPropertyName                           = "feature.sso.selection";
    /** The urlIdp Property Name. */
    private final String    urlIdpPropertyName                             = "feature.sso.urlidp";
	/** The key Property Name. */
	private final String keyPropertyName = "feature.sso.key";
	/** The secret Property Name. */
	private final String secretPropertyName = "feature.sso.secret";
	

    /** The properties file path. */
    private String          propertiesFilePath;

    /** The in. */
    private FileInputStream inputStream;

    /** The out. */
    private FileOutputStream outputStream;

    /** The properties. */
    private CSortedProperties properties;

    /** The SSO selection of each connector. */
    public String[]          ssoSelection;

    /**
     * IdP URL of each connector, read from the indexed feature.sso.urlidp properties. A missing
     * entry is loaded as an empty string, never null.
     */
    public String[]          urlIdp;

    
	/**
	 * Key of each connector, read from the indexed feature.sso.key properties. A missing entry is
	 * loaded as an empty string, never null.
	 */
	public String[] key;
	

	/**
	 * Secret of each connector, read from the indexed feature.sso.secret properties. It is written
	 * back to the file by saveProperties along with the other values.
	 */
	public String[] secret;
	

    /** Number of connectors. */
    public int              nbConnectors                                    = -1;

    /**
     * Instantiates a new c conf properties.
     * 
     * @param selections the sso selections
     * @param urlIdps the idp urls
     * @param keys the keys
     * @param secrets the secrets
     */
    public CSsoConfProperties( String[] selections, String[] urlIdps, String keys[], String[] secrets) {
        // The arrays are not used directly. They are written into the properties first and then
        // read back by loadConnectors, so the arrays and the properties start out equal. urlIdps,
        // keys and secrets must each be at least as long as selections.
        properties = new CSortedProperties();
        nbConnectors = selections.length;
        for (int i = 0; i < nbConnectors; i++) {
            properties.setProperty(CConfPropertiesUtils.getIndexedPropertyName( selectionPropertyName, i), selections[i]);
            properties.setProperty(CConfPropertiesUtils.getIndexedPropertyName( urlIdpPropertyName, i), urlIdps[i]);
            properties.setProperty(CConfPropertiesUtils.getIndexedPropertyName( keyPropertyName, i), keys[i]);
            properties.setProperty(CConfPropertiesUtils.getIndexedPropertyName( secretPropertyName, i), secrets[i]);
        }
        // No file path is set by this constructor, so call setPropertiesFilePath before
        // saveProperties.
        loadConnectors();
    }

    /**
     * Instantiates a new c conf properties from a URL.
     * 
     * @param aURL the a URL
     */
    public CSsoConfProperties( URL aURL) {
        // The URL form is stored as the file path, so a later saveProperties writes to that string
        // as a local file name.
        CTraceUtils.trace((short) 3, (short) 3, true, "[properties    ]  ", "checking if property file exists...");
        propertiesFilePath = aURL.toString();
        // Any IOException is dropped without a trace. properties and the arrays may then stay null
        // and nbConnectors stays at -1.
        try {
            URLConnection lURL = aURL.openConnection();
            InputStreamReader lIn = new InputStreamReader(lURL.getInputStream());
            try {
                // Load the properties file for xcommon information
                properties = new CSortedProperties();
                properties.load(lIn);
                // Connectors are loaded before the reader is closed. A failure in load skips the connectors.
                loadConnectors();
            } finally {
                lIn.close();
            }
        } catch (IOException e) {
            // property file not found or corrupted
        }
    }

    /**
     * Instantiates a new c conf properties. Loads properties file in parameter It also treats each field in the properties file to
     * assign it to fields of this class.
     * 
     * @param aPropertiesFileName the a properties file name
     */
    public CSsoConfProperties( String aPropertiesFileName) {
        CTraceUtils.trace((short) 3, (short) 3, true, "[properties    ]  ", "parsing sso.conf file...");
        // checks if there is a properties file for xcommon
        CTraceUtils.trace((short) 3, (short) 3, true, "[properties    ]  ", "checking if property file \"" + aPropertiesFileName + "\" exists...");
        // Only a stream that opened is parsed. A missing file leaves properties null, the arrays
        // null and nbConnectors at -1.
        boolean propertiesFile = false;
        propertiesFilePath = aPropertiesFileName;

        try {
            // checks if the properties file name for the client exists
            inputStream = null;
            try {
                inputStream = new FileInputStream(aPropertiesFileName);
                CTraceUtils.trace((short) 3, (short) 3, true, "[properties    ]  ", "property file found in " + (new File(aPropertiesFileName)).getAbsolutePath());
                propertiesFile = true;
            } catch (FileNotFoundException e) {
                CTraceUtils.trace((short) 1, (short) 3, true, "[properties    ]  ", "property file not found !!!");
            }
            if (propertiesFile) {
                try {
                    properties = new CSortedProperties();
                    properties.load(inputStream);
                    loadConnectors();
                } finally {
                    inputStream.close();
                }
            }
        } catch (Exception e) {
            CTraceUtils.trace((short) 1, (short) 3, true, "[properties    ]  ", "Getting properties file failed !!!" + e);
        }
    }

    /**
     * Instantiates a new c conf properties from a given set of properties.
     * 
     * @param aProperties the given properties
     */
    public CSsoConfProperties( CSortedProperties aProperties) {
        try {
            // The given set is kept as is, not copied. Setters on this object therefore also
            // change the caller's properties.
            properties = aProperties;
            loadConnectors();
        } catch (Exception e) {
            CTraceUtils.trace((short) 1, (short) 3, true, "[properties    ]  ", "Getting properties file failed !!!" + e);
        }
    }

    /**
     * Load the connector properties and transfers them in arrays.
     */
    private void loadConnectors() {
        // Connectors are numbered from 0 without gaps, and at most 8 indices are probed. The first
        // index with no selection property ends the count, so entries after a gap are ignored. For
        // example, selections at 0, 1 and 3 give 2 connectors.
        int i = 0;
        CTraceUtils.trace((short) 3, (short) 3, true, "[properties    ]  ", "-----------------------------------");
        while (i < 8) {
            String label = properties.getProperty(CConfPropertiesUtils.getIndexedPropertyName( selectionPropertyName, i));
            if (label == null) {
                // nbConnectors is set here when a missing selection is found, else after the loop.
                nbConnectors = i;
                break;
            } else {
                CTraceUtils.trace((short) 3, (short) 3, true, "[properties    ]  ", "====> SSO Connector(" + i + "): " + label);
            }
            i++;
        }
        nbConnectors = i;
        CTraceUtils.trace((short) 3, (short) 3, true, "[properties    ]  ", "-----------------------------------");
        CTraceUtils.trace((short) 3, (short) 3, true, "[properties    ]  ", "Number of SSO connectors: " + nbConnectors);
        // Creates the arrays and copy the new values from the properties
        ssoSelection = new String[nbConnectors];
        urlIdp = new String[nbConnectors];
        key= new String[nbConnectors];
        secret = new String[nbConnectors];

        for (int j = 0; j < nbConnectors; j++) {
        	// Within the count a selection is never null, because the scan above stopped at the
        	// first null.
        	ssoSelection[j] = properties.getProperty(CConfPropertiesUtils.getIndexedPropertyName( selectionPropertyName, j));
           	
        	urlIdp[j] = properties.getProperty(CConfPropertiesUtils.getIndexedPropertyName( urlIdpPropertyName, j));
            // A missing URL, key or secret is stored as "" so callers can use the values without a
            // null check.
            if (urlIdp[j] == null) {
                urlIdp[j] = "";
            }
            
            key[j] = properties.getProperty(CConfPropertiesUtils.getIndexedPropertyName( keyPropertyName, j));
            if (key[j] == null) {
            key[j] = "";
            }
            
            secret[j] = properties.getProperty(CConfPropertiesUtils.getIndexedPropertyName( secretPropertyName, j));
          
            if (secret[j] == null) {
            secret[j] = "";
            }
            
        }
    }

    /**
     * Save properties.
     */
    public void saveProperties() {
        // Saves the current properties object. Values put straight into the public arrays are not
        // saved until updatePropertiesFromVariables has run.
        CTraceUtils.trace((short) 3, (short) 3, true, "[properties    ]  ", "Saving properties file in " + propertiesFilePath);
        try {
            // saves the properties file in the location determined before
            outputStream = new FileOutputStream(propertiesFilePath);
            try {
                properties.store(outputStream, "This property file shouldn't be edited manually (i.e. passwords are encrypted).");
            } finally {
                outputStream.close();
            }
        } catch (FileNotFoundException e) {
            CTraceUtils.trace((short) 2, (short) 3, true, "[properties    ]  ", "remote properties at location " + propertiesFilePath
                    + " or properties couldn't be saved");
        } catch (IOException e) {
            CTraceUtils.trace((short) 1, (short) 3, true, "[properties    ]  ", "Saving properties file failed !!!");
        }
    }

    /**
     * Checks if is valid.
     * 
     * @return true, if is valid
     */
    public boolean isValid() {
        // Only the selection is checked. URL, key and secret are "" when missing, so they never
        // fail this test.
        for (int i = 0; i < nbConnectors; i++) {
            if (ssoSelection[i] == null) {
                return false;
            }
        }
        return true;
    }

    /**
     * Checks if is virgin. There is no default properties file
     * 
     * @return true, if is virgin
     */
    public boolean isVirgin() {
        // Always false, since there is no default sso.conf to compare with.
        return false;
    }

    // ////////////////////////////////////////
    // setters and getters
    // ////////////////////////////////////////
    /**
     * Gets the properties.
     * 
     * @return the properties
     */
    public CSortedProperties getProperties() {
        // Returns the live set backing this object, not a copy.
        return properties;
    }

    /**
     * Gets the sso identified by its index.
     * 
     * @return the ssoSelection
     */
    public String getSsoSelection(int index) {
        // The index must be in 0..nbConnectors-1, or an ArrayIndexOutOfBoundsException is thrown.
        // The same range applies to the other indexed getters and setters.
        return ssoSelection[index];
    }

    /**
     * Gets the url idp.
     * 
     * @param index the index
     * @return the url idp
     */
    public String getUrlIdp(int index){
        return urlIdp[index];
    }
    
	/**
	 * Gets the key.
	 *
	 * @param index the index
	 * @return the key
	 */
	public String getKey(int index){
    	return key[index];
    }
    
	/**
	 * Gets the secret.
	 *
	 * @param index the index
	 * @return the secret
	 */
	public String getSecret(int index){
    	return secret[index];
    }

    /**
     * Sets the sso identified by its index.
     * 
     * @param value the sso selection
     * @param index the index
     */
    public void setSsoSelection(String value, int index) {
        // The array and the matching property are updated together so the next saveProperties
        // writes the new value. The other setters follow the same rule.
        ssoSelection[index] = value;
        properties.setProperty(CConfPropertiesUtils.getIndexedPropertyName( selectionPropertyName, index), value);
    }

    /**
     * Sets the url idp.
     * 
     * @param value the value
     * @param index the index
     */
    public void setUrlIdp(String value, int index)
    {
        urlIdp[index] = value;
        properties.setProperty(CConfPropertiesUtils.getIndexedPropertyName( urlIdpPropertyName, index), value);
    }

    /**
     * Sets the key.
     * @param value the value
     * @param index the index
     */
     public void setKey(String value, int index)
     {
     key[index] = value;
     properties.setProperty(CConfPropertiesUtils.getIndexedPropertyName( keyPropertyName, index), value);
     }

    /**
     * Sets the secret.
     * @param value the value
     * @param index the index
     */
     public void setSecret(String value, int index)
     {
     secret[index] = value;
     properties.setProperty(CConfPropertiesUtils.getIndexedPropertyName( secretPropertyName, index), value);
     }

    /**
     * Update the properties from the SSO identificaion types values
     */
    public void updatePropertiesFromVariables() {
        // Copies the four arrays back into the properties for every counted connector. Run this
        // after writing to the public arrays directly and before saveProperties.
        for (int ldap = 0; ldap < nbConnectors; ldap++) {
            properties.setProperty(CConfPropertiesUtils.getIndexedPropertyName( selectionPropertyName, ldap), ssoSelection[ldap]);
            properties.setProperty(CConfPropertiesUtils.getIndexedPropertyName( urlIdpPropertyName, ldap), urlIdp[ldap]);
            properties.setProperty(CConfPropertiesUtils.getIndexedPropertyName( keyPropertyName, ldap), key[ldap]);
            properties.setProperty(CConfPropertiesUtils.getIndexedPropertyName( secretPropertyName, ldap), secret[ldap]);
        }
    }

    /**
     * Sets the properties file path.
     * 
     * @param aPropertiesFilePath the new properties file path
     */
    public void setPropertiesFilePath(String aPropertiesFilePath) {
        // Sets where saveProperties writes, for instance after building from arrays or from a URL.
        propertiesFilePath = aPropertiesFilePath;
    }

}
