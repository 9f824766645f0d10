package com.zenrano.xcommon.utils;

import com.zenrano.xcommon.CSnmpResultBinding;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import java.util.regex.Pattern;

/**
 * Communautaire, This class helps to compute SQL statements.
 * <P>
 * Communautaire,Cette classe aide &agrave; calculer les instructions SQL
 */

public class CSqlUtils {

  /** ID to identify an invalid query */
  public static final short INVALID_SQL_ID = 1;


  public final static String SQL_LOOP_START="#LOOP_START#";
  public final static String SQL_LOOP_STOP="#LOOP_STOP#";

  /** Blacklisted keywords, each a whole word followed by any non-word character (space, tab, newline, comment, quote...) or the end of the query, and the names that start with the system procedures' prefixes SP_ and XP_ */
  private static final Pattern UNAUTHORIZED_USER_SQL_PATTERN = Pattern.compile(
      "\\b(DELETE|DROP|INSERT|CREATE|UPDATE|TRUNCATE|ALTER|RECURSIVE|WITH"
    + "|BEGIN|BREAK|CHECKPOINT|COMMIT|CURSOR|DBCC|DENY|EXEC|EXECUTE|GO|GRANT"
    + "|OPENDATASOURCE|OPENQUERY|OPENROWSET|SHUTDOWN|TRAN|TRANSACTION|WHILE)(?![A-Z0-9_])|\\b(SP_|XP_)"
    + "|(;|\u2014)\\s");




  /**
   * Communautaire,Replace in text apostrophes by double apostrophes, escapes backslashes and removes invisible characters
   * @param sIn
   * @param sqlConstructor
   * @return
   */
 public static String escapeStringForDatabase(String sIn, short sqlConstructor) {
    if(sIn == null) return "";
    
    sIn = sIn.replaceAll("'", "''");
    if(sqlConstructor != 3){
      sIn = sIn.replaceAll("\\\\", "\\\\\\\\"); // not for constructor 3
    }
    sIn = CTextUtils.removeInvisibleCharacters(sIn); 

      return sIn;
    
  }


  /**
   * Communautaire,this version retrieves the template of the SQL statement and replaces the given fields by their values.
   */
  static public String computeStatement(
  String query,
  String fields_to_replace[][]
  ) {
    int counter;

    for (counter=0; counter<fields_to_replace.length; counter++) {
      String unescaped_string = fields_to_replace[counter][1];
      String escaped_string = CTextUtils.escapeStringforRegex(unescaped_string);
      query = query.replaceAll(fields_to_replace[counter][0],escaped_string);
    } // for

    return query;

  } // computeStatement


  
  /**
   * Communautaire,this version creates a statement with several VAL_ to insert.
   *<BR>Example : #LOOP_START# (val_int)VALUES(:val_value) #LOOP_STOP#
   * @param query
   * @param value_to_replace
   * @param vector
   * @param sSeparator
   * @return
   */
  static public Vector computeMultipleStatement(
  String query,
  String value_to_replace,
  Vector vector,
  String sSeparator
  ) {
    Vector vResult = new Vector();
    StringBuffer newquery = null;
    int counter2;
    Enumeration e;
    String template = CTextUtils.searchFirstInString(query,SQL_LOOP_START,SQL_LOOP_STOP);
    int insertion_begin_position = query.indexOf(SQL_LOOP_START);
    int insertion_end_position = query.indexOf(SQL_LOOP_STOP);
    Object next_object;
    
    newquery = new StringBuffer();
    e = vector.elements();
    
    counter2 = 0;
    while(e.hasMoreElements()){
      next_object = e.nextElement();
      newquery.append(template.replaceFirst(value_to_replace,""+next_object));
      counter2++;
      if(counter2>=200){ // a statement holds at most 200 entries
        vResult.add(query.substring(0,insertion_begin_position)+newquery.toString()
        +query.substring(insertion_end_position+SQL_LOOP_STOP.length(),query.length()) // to add query's end
        );
        newquery = new StringBuffer();
        counter2 = 0;
      }else{
        if(e.hasMoreElements()){ newquery.append(sSeparator); } 
      }
    } // while
    
    if(newquery.toString().length()>0){
      vResult.add(query.substring(0,insertion_begin_position)+newquery.toString()
      +query.substring(insertion_end_position+SQL_LOOP_STOP.length(),query.length()) // to add query's end
      );
    }
    return vResult;

  } // computeMultipleStatement






  /**
   * Communautaire,this version creates a statement with several VAL_ to insert.
   *<BR>Example : #LOOP_START# (val_int)VALUES(:val_value) #LOOP_STOP#
   * @param query
   * @param array_value_to_replace_1
   * @param array_value_1
   * @param array_value_to_replace_2
   * @param vector
   * @param sSeparator
   * @return
   */
  static public Vector computeMultipleStatement(
  String query,
  String array_value_to_replace_1,
  String array_value_1,
  String array_value_to_replace_2,
  Vector vector,
  String sSeparator
  ) {
    Vector vResult = new Vector();
    Enumeration e;
    StringBuffer newquery = null;
    int counter2,counter3;
    String template = CTextUtils.searchFirstInString(query,SQL_LOOP_START,SQL_LOOP_STOP);
    int insertion_begin_position = query.indexOf(SQL_LOOP_START);
    int insertion_end_position = query.indexOf(SQL_LOOP_STOP);
    Object next_object;

    array_value_1 = CTextUtils.escapeStringforRegex(array_value_1);
    
    newquery = new StringBuffer();
    e = vector.elements();
    

    counter2 = 0;
    counter3 = 1;
    while(e.hasMoreElements()){
      next_object = e.nextElement();
      newquery.append(template
      .replaceFirst(array_value_to_replace_1,""+array_value_1)
      .replaceFirst(array_value_to_replace_2,""+next_object)
      .replaceFirst("#auto_counter#",""+counter3)
      );
      counter2++;
      counter3++;
      if(counter2>=200){
        vResult.add(query.substring(0,insertion_begin_position)+newquery.toString()
        +query.substring(insertion_end_position+SQL_LOOP_STOP.length(),query.length()) // to add query's end
        );
        newquery = new StringBuffer();
        counter2 = 0;
      }else{
        if(e.hasMoreElements()){ newquery.append(sSeparator); } 
      }
    } // while
    
    if(newquery.toString().length()>0){
      vResult.add(query.substring(0,insertion_begin_position)+newquery.toString()
      +query.substring(insertion_end_position+SQL_LOOP_STOP.length(),query.length()) // to add query's end
      );
    }
    return vResult;

  } // computeMultipleStatement






  /**
   * Communautaire,this version creates a statement with several VAL_ to insert.
   *<BR>Example : #LOOP_START# (val_int)VALUES(:val_value) #LOOP_STOP#
   * @param query
   * @param array_value_to_replace_1
   * @param array_value_1
   * @param array_value_to_replace_2
   * @param array_value_2
   * @param sSeparator
   * @return
   */
  static public Vector computeMultipleStatement(
  String query,
  String array_value_to_replace_1,
  Vector array_value_1,
  String array_value_to_replace_2,
  Vector array_value_2,
  String sSeparator
  ) {

    Vector vResult = new Vector();
    Enumeration e1,e2;
    StringBuffer newquery = null;
    int counter2,i1,i2;
    String template = CTextUtils.searchFirstInString(query,SQL_LOOP_START,SQL_LOOP_STOP);
    
    int insertion_begin_position = query.indexOf(SQL_LOOP_START);
    int insertion_end_position = query.indexOf(SQL_LOOP_STOP);

    newquery = new StringBuffer();
    e1 = array_value_1.elements();
    
    counter2 = 0;
    while(e1.hasMoreElements()){
      i1 = ((Integer)e1.nextElement()).intValue();
      e2 = array_value_2.elements();
      
      while(e2.hasMoreElements()){
          
        i2 = ((Integer)e2.nextElement()).intValue();

        newquery.append(template
        .replaceFirst(array_value_to_replace_1,""+i1)
        .replaceFirst(array_value_to_replace_2,""+i2)
        );
        counter2++;
        if(counter2>=200){
          vResult.add(query.substring(0,insertion_begin_position)+newquery.toString()
          +query.substring(insertion_end_position+SQL_LOOP_STOP.length(),query.length()) // to add query's end
          );
          newquery = new StringBuffer();
          counter2 = 0;
        }else{
          if(e1.hasMoreElements() ||  e2.hasMoreElements()){ 
            newquery.append(sSeparator); 
          }
        }
      } // while
    } // while
    if(newquery.toString().length()>0){
      vResult.add(query.substring(0,insertion_begin_position)+newquery.toString()
      +query.substring(insertion_end_position+SQL_LOOP_STOP.length(),query.length()) // to add query's end
      );
    }
    return vResult;

  } // computeMultipleStatement







  /**
   * Communautaire,this version creates a statement with several VAL_ to insert.
   *<BR>Example : #LOOP_START# (val_int)VALUES(:val_value, :val_id) #LOOP_STOP#
   * @param query
   * @param array_value_to_replace_1
   * @param array_value_1
   * @param value_to_replace_2
   * @param value_to_replace_3
   * @param array_value
   * @param sSeparator
   * @return
   */
  static public Vector computeMultipleStatement(
  String query,
  String array_value_to_replace_1,
  String array_value_1,
  String value_to_replace_2,
  String value_to_replace_3,
  Hashtable array_value,
  String sSeparator
  ) {
        
    Vector vResult = new Vector();
    array_value_1 = CTextUtils.escapeStringforRegex(array_value_1);
    Enumeration e;
    StringBuffer newquery = null;
    int counter2,i1,i2;
    String template = CTextUtils.searchFirstInString(query,SQL_LOOP_START,SQL_LOOP_STOP);
    int insertion_begin_position = query.indexOf(SQL_LOOP_START);
    int insertion_end_position = query.indexOf(SQL_LOOP_STOP);
    
    newquery = new StringBuffer();
    e = array_value.keys();
    
    counter2 = 0;
    while(e.hasMoreElements()){
      i1 = ((Integer)e.nextElement()).intValue();
      i2 = ((Integer)array_value.get(new Integer(i1))).intValue();

      newquery.append(template
      .replaceFirst(array_value_to_replace_1,""+array_value_1)
      .replaceFirst(value_to_replace_2,""+i1)
      .replaceFirst(value_to_replace_3,""+i2)
      );
      counter2++;
      if(counter2>=200){
        vResult.add(query.substring(0,insertion_begin_position)+newquery.toString()
        +query.substring(insertion_end_position+SQL_LOOP_STOP.length(),query.length()) // to add query's end
        );
        newquery = new StringBuffer();
        counter2 = 0;
      }else{
        if(e.hasMoreElements()){ newquery.append(sSeparator); } 
      }
    } // while
    
    if(newquery.toString().length()>0){
      vResult.add(query.substring(0,insertion_begin_position)+newquery.toString()
      +query.substring(insertion_end_position+SQL_LOOP_STOP.length(),query.length()) // to add query's end
      );
    }
    return vResult;

  } // computeMultipleStatement


  
  

  /**
   * Communautaire,this version creates a statement with several VAL_ to insert.
   *<BR>Example : #LOOP_START# (val_int)VALUES(:val_value, :val_id) #LOOP_STOP#
   * @param query
   * @param value_to_replace1
   * @param value_to_replace2
   * @param array_value
   * @param sSeparator
   * @param sqlConstructor
   * @return
   */
  static public Vector computeMultipleStatement(
  String query,
  String value_to_replace1,
  String value_to_replace2,
  Hashtable array_value,
  String sSeparator,
  short sqlConstructor
  ) {
    Vector vResult = new Vector();
    Enumeration e;
    String key;
    StringBuffer newquery = null;
    int counter2;
    String template = CTextUtils.searchFirstInString(query,SQL_LOOP_START,SQL_LOOP_STOP);
    int insertion_begin_position = query.indexOf(SQL_LOOP_START);
    int insertion_end_position = query.indexOf(SQL_LOOP_STOP);
    String value;
    
    newquery = new StringBuffer();
    e = array_value.keys();
    
    counter2 = 0;
    while(e.hasMoreElements()){
      key = (String)e.nextElement();
      value = (String)array_value.get(key);

      newquery.append(template
      .replaceFirst(value_to_replace1,CTextUtils.escapeStringforRegex("'"+ escapeStringForDatabase(""+key,sqlConstructor) +"'"))
      .replaceFirst(value_to_replace2,CTextUtils.escapeStringforRegex("'"+ escapeStringForDatabase(""+value,sqlConstructor) +"'"))
      );
      
      counter2++;
      if(counter2>=200){
        vResult.add(query.substring(0,insertion_begin_position)+newquery.toString()
        +query.substring(insertion_end_position+SQL_LOOP_STOP.length(),query.length()) // to add query's end
        );
        newquery = new StringBuffer();
        counter2 = 0;
      }else{
        if(e.hasMoreElements()){ newquery.append(sSeparator); } 
      }
    } // while
    
    if(newquery.toString().length()>0){
      vResult.add(query.substring(0,insertion_begin_position)+newquery.toString()
      +query.substring(insertion_end_position+SQL_LOOP_STOP.length(),query.length()) // to add query's end
      );
    }
    return vResult;

  } // computeMultipleStatement
  
  




  /**
   * Communautaire,Simple computing  of the multiple statements
   * @param query
   * @param array_value
   * @param sSeparator
   * @return
   */
  static public Vector computeMultipleStatementMonitoring(
  String query,
  List array_value,
  String sSeparator
  ) {
    Vector vResult = new Vector();
    Iterator e;
    StringBuffer newquery = null;
    String template = CTextUtils.searchFirstInString(query,SQL_LOOP_START,SQL_LOOP_STOP);
    int insertion_begin_position = query.indexOf(SQL_LOOP_START);
    int insertion_end_position = query.indexOf(SQL_LOOP_STOP);
    int counter2;
    CSnmpResultBinding result;

    newquery = new StringBuffer();
    e = array_value.iterator();
    
    counter2 = 0;
    while(e.hasNext()){
      result = (CSnmpResultBinding)e.next();
      newquery.append(template
      .replaceFirst("#class#","'"+result.getClassName()+"'")
      .replaceFirst("#subclass#","'"+result.getSubclassName()+"'")
      .replaceFirst("#value#",""+result.getValue())
      );
      counter2++;
      if(counter2>=200){
        vResult.add(query.substring(0,insertion_begin_position)+newquery.toString()
        +query.substring(insertion_end_position+SQL_LOOP_STOP.length(),query.length()) // to add query's end
        );
        newquery = new StringBuffer();
        counter2 = 0;
      }else{
        if(e.hasNext()){ newquery.append(sSeparator); } 
      }
    } // while
    
    if(newquery.toString().length()>0){
      vResult.add(query.substring(0,insertion_begin_position)+newquery.toString()
      +query.substring(insertion_end_position+SQL_LOOP_STOP.length(),query.length()) // to add query's end
      );
    }
    return vResult;
  } // computeMultipleStatementMonitoring






  /**
   * Communautaire,Modify the shortcut values in table
   * @param query
   * @param value_to_replace1
   * @param value_to_replace2
   * @param value_to_replace3
   * @param value_to_replace4
   * @param pAffectedAgents
   * @param value_to_replace5
   * @param pAffectedClassShorts
   * @param value_to_replace6
   * @param status
   * @param sSeparator
   * @return
   */
  static public Vector computeMultipleStatementToAffectSessionAgents(
  String query,
  String value_to_replace1,
  String value_to_replace2,
  String value_to_replace3,
  String value_to_replace4,
  Hashtable pAffectedAgents,
  String value_to_replace5,
  Hashtable pAffectedClassShorts,
  String value_to_replace6,
  boolean status,
  String sSeparator
  
  ) {
    
    Vector vResult = new Vector();
    Enumeration enum1;
    StringBuffer newquery = null;
    int counter2,i1,i2;
    String template = CTextUtils.searchFirstInString(query,SQL_LOOP_START,SQL_LOOP_STOP);
    int insertion_begin_position = query.indexOf(SQL_LOOP_START);
    int insertion_end_position = query.indexOf(SQL_LOOP_STOP);
    String status_as_string = status?"1":"0"; // used to simplify statement;
    String current_value_to_replace2;
    Integer nb_agents;
    short current_class_id;
    
    newquery = new StringBuffer();
    enum1 = pAffectedAgents.keys();
    
    counter2 = 0;
    while(enum1.hasMoreElements()){
      
      i1 = ((Integer)enum1.nextElement()).intValue();
      nb_agents = (Integer)pAffectedAgents.get(new Integer(i1));
      
      if(pAffectedClassShorts.get(new Integer(i1)) != null){
        current_class_id = ((Short)pAffectedClassShorts.get(new Integer(i1))).shortValue();
      }else{
        current_class_id = 0;
      }
      
      current_value_to_replace2 = value_to_replace2;
      
      for(i2 = 0;i2<nb_agents.intValue();i2++){
        if(newquery.length()>0) newquery.append(sSeparator);
        newquery.append(template
        .replaceFirst(value_to_replace1,current_value_to_replace2)
        .replaceFirst(value_to_replace3,""+i1)
        .replaceFirst(value_to_replace4,""+i2)
        .replaceFirst(value_to_replace5,""+current_class_id)
        .replaceFirst(value_to_replace6,status_as_string)
        ); 
        counter2++;
        if(counter2>=200){
          vResult.add(query.substring(0,insertion_begin_position)+newquery.toString()
          +query.substring(insertion_end_position+SQL_LOOP_STOP.length(),query.length()) // to add query's end
          );
          newquery = new StringBuffer();
          counter2 = 0;
        }
      }
    } // while
    
    
    
    if(newquery.toString().length()>0){
      vResult.add(query.substring(0,insertion_begin_position)+newquery.toString()
      +query.substring(insertion_end_position+SQL_LOOP_STOP.length(),query.length()) // to add query's end
      );
    }
    return vResult;
  }



  /**
   * Communautaire, Modify the shortcut values in table
   * @param query
   * @param value_to_replace1
   * @param value_to_replace2
   * @param value_to_replace3
   * @param value_to_replace4
   * @param affected_jobs
   * @param value_to_replace5
   * @param affected_class_ids
   * @param value_to_replace6
   * @param status
   * @param sSeparator
   * @return
   */
  static public Vector computeMultipleStatementToAffectScheduleAgents(
  String query,
  String value_to_replace1,
  String value_to_replace2,
  String value_to_replace3,
  String value_to_replace4,
  Hashtable affected_jobs,
  String value_to_replace5,
  Hashtable affected_class_ids,
  String value_to_replace6,
  boolean status,
  String sSeparator
  
  ) {
    Vector vResult = new Vector();

    Enumeration enum1;
    StringBuffer newquery = null;
    int counter2,i1;
    String template = CTextUtils.searchFirstInString(query,SQL_LOOP_START,SQL_LOOP_STOP);
    int insertion_begin_position = query.indexOf(SQL_LOOP_START);
    int insertion_end_position = query.indexOf(SQL_LOOP_STOP);
    String status_as_string = status?"1":"0"; // used to simplify statement;
    
    newquery = new StringBuffer();
    enum1 = affected_jobs.keys();
    
    counter2 = 0;
    while(enum1.hasMoreElements()){
      i1 = ((Integer)enum1.nextElement()).intValue();
      int nb_agents = ((Integer)affected_jobs.get(new Integer(i1))).intValue();
      short current_class_id = ((Short)affected_class_ids.get(new Integer(i1))).shortValue();
      newquery.append(template
      .replaceFirst(value_to_replace1,value_to_replace2)
      .replaceFirst(value_to_replace3,""+i1)
      .replaceFirst(value_to_replace4,""+nb_agents)
      .replaceFirst(value_to_replace5,""+current_class_id)
      .replaceFirst(value_to_replace6,status_as_string)
      ); 
      counter2++;
      if(counter2>=200){
        vResult.add(query.substring(0,insertion_begin_position)+newquery.toString()
        +query.substring(insertion_end_position+SQL_LOOP_STOP.length(),query.length()) // to add query's end
        );
        newquery = new StringBuffer();
        counter2 = 0;
      }else{
        if(enum1.hasMoreElements()){ newquery.append(sSeparator); } 
      }
    } // while
    
    if(newquery.toString().length()>0){
      vResult.add(query.substring(0,insertion_begin_position)+newquery.toString()
      +query.substring(insertion_end_position+SQL_LOOP_STOP.length(),query.length()) // to add query's end
      );
    }
    
    return vResult;
    
  }



  


  


  /**
   * Communautaire,Simple transformation of date, general cheap version
   *<BR>Transforms date in the good format for the given database system.
   * @param f1 The observateur field. <BR>
   * @param systemId
   * @return adds the quotes for field 1
   */
  public static String dateTime(String f1, short systemId){
    if((f1==null) || (f1.trim().length()==0) || (f1.equalsIgnoreCase("NULL"))){
      return "NULL";
    }else{
      
      String f2 = f1.replaceAll("T"," "); // some date updates comes like 2007-05-25T00:00:00 with T
      if(f2.length()>19) f2 = f2.substring(0,19);
      if(f2.length()<=10) f2 += " 00:00:01";
      if(systemId==1 || systemId==4) {
        return "'"+f2+"'";
      }else if(systemId==3 ) { // dashes removed
        f2 = f2.replaceAll("-","");
        return "'"+f2+"'";
      }else if(systemId==2 ) {
        return "TO_DATE('"+f2+"', 'yyyy-mm-dd hh24:mi:ss')";
      } // if
      
    } // if
    return f1;
  } // Date()
  




  /**
   * Communautaire,
   *<BR>Checks that a user query contains none of the blacklisted SQL keywords.
   * @param sQuery
   * @return true if the query is authorized
   */
  public static boolean isAuthorizedUserSqlQuery(String sQuery){

    // blacklist 
    if(UNAUTHORIZED_USER_SQL_PATTERN.matcher(sQuery.toUpperCase()).find()){
     
      return false;
    
    }
    
    return true;
    
    
  } // isAuthorizedUserSqlQuery


} // CSqlUtils
