package com.zenrano.xlauncher.gitlab_ci_cd;

import com.zenrano.xcommon.IConstantsResults;

/**
 * The launcher's Gitlab CI/CD REST backend.
 * 
 */
public class CLauncherRestBackend implements IConstantsResults
{
    /** the connection manager used to communicate with the REST server */
    public CLauncherRestConnectionManager connectionManager;

    
    /**********************************************************************************************
     * constructor: gets the connection manager
     * 
     **/
    public CLauncherRestBackend(CLauncherRestConnectionManager connectionManager)
    {
        this.connectionManager = connectionManager;
    }

    /**********************************************************************************************
     * startPipeline
     * 
     **/
    public String startPipeline(String formData)
    {
        // the form data may contain the token, so it is not traced
        System.out.println(">>>>>> [REST/POST] startPipeline(...)");
        return performPostQuery(formData);
    }

    /**********************************************************************************************
     * performPostQuery
     * 
     **/
    private String performPostQuery(String formData)
    {
        try
        {
           String jsonContent = connectionManager.postData(formData);

            if (jsonContent == null) {
                System.err.println(">>>>>> [REST/POST] Failure!");
                return null;
            }
            else {
                System.out.println(">>>>>> [REST/POST] success: " + jsonContent);
                return jsonContent;
            }
        }
        catch(Exception e)
        {
            System.err.println(">>>>>> [REST/POST] Exception: " + e);
            return null;
        }
    }

}
