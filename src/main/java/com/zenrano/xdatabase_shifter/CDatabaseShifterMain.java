/*
 * Rewrites a SQL dump so that its ids can be merged into another database without clashing,
 * writing the result in three passes through two intermediate files. Pass one keeps only the
 * insert statements, adds the configured decay to id-like columns (with many fixed rows and values
 * excluded or dropped) and prefixes parameter names. Pass two shifts the numeric part of `[img]`
 * references, and pass three rewrites `%name%` references to the renamed parameters. The passes
 * share two static collections: the pass-one parameter map that pass three consumes, and the
 * pass-two list of references that could not be shifted. `main` parses the command line into
 * `ShifterSettings` before calling `shift`.
 */
package com.zenrano.xdatabase_shifter;

import acme.AppContext;

import com.zenrano.xcommon.IConstants;
import com.zenrano.xcommon.IConstantsStyle;
import com.zenrano.xcommon.thread.IConstantsThread;
import com.zenrano.xcommon.utils.CTextUtils;
import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CDatabaseShifterMain
	implements IConstants, IConstantsStyle, IConstantsThread, ShifterConstants
{
  /**
   * Image ids from `[img]` tags whose numeric part could not be parsed; filled by
   * `replaceImageRefs` without duplicates and reported after pass two. It is static and never
   * cleared here, so repeated calls in one process accumulate entries.
   */
  static Vector<String> badImages = new Vector();
  /**
   * Maps each original parameter name to its prefixed name; filled during pass one by
   * `processInsert` and read in pass three by `renameParams`, so pass three depends on pass one
   * having run first in the same process.
   */
  static Hashtable<String, String> renamedParams = new Hashtable();

  /**
   * Runs the three passes in order, each reading the previous pass's file: input, then
   * `_step1_<name>`, then `_step2_<name>` (both next to the input file), then `outputFile`. All
   * files are read and written as ISO-8859-1 with CRLF line ends. The intermediate files are not
   * removed here. Only a failure in pass one stops the run.
   */
  public static void shift(File inputFile, File outputFile, int decay)
  {
    CTraceUtils.trace((short)3, AppContext.traceLevel, true, "[main          ]  ", "start parsing " + inputFile.getAbsolutePath() + "...");

    // Clears any existing output path and creates its parent folders before anything is written.
    prepareFile(outputFile);

    System.out.println("\n-------------------------------------------");
    System.out.println("STEP1: Decaying appropriate ids...");
    System.out.println("-------------------------------------------");

    try (FileInputStream fis = new FileInputStream(inputFile);

      BufferedReader br = new BufferedReader(new InputStreamReader(fis, "ISO8859_1"));

      FileOutputStream outFileStream = new FileOutputStream(inputFile.getAbsoluteFile().getParentFile().getAbsolutePath() + "/_step1_" + inputFile.getName());

      BufferedWriter out = new BufferedWriter(new OutputStreamWriter(outFileStream, "ISO8859_1")))
    {
      String line = "";

      // These MySQL conditional statements head the pass-one file; they turn off unique and
      // foreign key checks and set `NO_AUTO_VALUE_ON_ZERO`, so the inserted rows load without
      // constraint checks and explicit zero ids are kept.
      out.append("/*!40101 SET NAMES utf8 */;\r\n");
      out.append("/*!40101 SET SQL_MODE=''*/;\r\n");
      out.append("/*!40014 SET @OLD_UNIQUE_CHECKS=@@UNIQUE_CHECKS, UNIQUE_CHECKS=0 */;\r\n");
      out.append("/*!40014 SET @OLD_FOREIGN_KEY_CHECKS=@@FOREIGN_KEY_CHECKS, FOREIGN_KEY_CHECKS=0 */;\r\n");
      out.append("/*!40101 SET @OLD_SQL_MODE=@@SQL_MODE, SQL_MODE='NO_AUTO_VALUE_ON_ZERO' */;\r\n");
      out.append("/*!40111 SET @OLD_SQL_NOTES=@@SQL_NOTES, SQL_NOTES=0 */;\r\n");

      // Only lines beginning with `insert  into` (two spaces) start processing; `processInsert`
      // then consumes that statement's following lines itself. Every other line, such as table
      // definitions and comments, is dropped from the output.
      while ((line = br.readLine()) != null) {
        if (line.startsWith("insert  into"))
          processInsert(line, br, out);
      }
      out.close();
      outFileStream.close();
      br.close();
      fis.close();
    }
    catch (Exception e) {
      e.printStackTrace();
      System.err.println("Exception: " + e);
      return;
    }

    System.out.println(">>> Keep only INSERTS and shifted ids in the dump: completed successfully");

    System.out.println("Searching for embedded images...");

    System.out.println("\n-------------------------------------------");
    System.out.println("STEP2: Decaying embedded image references...");
    System.out.println("-------------------------------------------");
    try (FileInputStream fis = new FileInputStream(inputFile.getAbsoluteFile().getParentFile().getAbsolutePath() + "/_step1_" + inputFile.getName());

      BufferedReader br = new BufferedReader(new InputStreamReader(fis, "ISO8859_1"));

      FileOutputStream outFileStream = new FileOutputStream(inputFile.getAbsoluteFile().getParentFile().getAbsolutePath() + "/_step2_" + inputFile.getName());

      BufferedWriter out = new BufferedWriter(new OutputStreamWriter(outFileStream, "ISO8859_1")))
    {
      String line = "";

      // Every line of the pass-one file is copied, with its image references rewritten.
      while ((line = br.readLine()) != null) {
        line = replaceImageRefs(line);
        out.append(line + "\r\n");
      }

      out.close();
      outFileStream.close();
      br.close();
      fis.close();
    }
    catch (Exception e) {
      e.printStackTrace();
      System.err.println("Exception: " + e);
    }

    System.out.println(">>> Replacement/shifting of embedded images: completed successfully");

    // Lists the image ids left untouched because `shiftImageId` could not parse them.
    System.out.println(badImages.size() + " embedded images not shifted because incorrectly formatted: ");
    for (int i = 0; i < badImages.size(); i++) {
      System.out.println("- " + badImages.get(i));
    }

    System.out.println("\n-------------------------------------------");
    System.out.println("STEP3: Renaming parameters...");
    System.out.println("-------------------------------------------");

    // Shows the parameter renames collected in pass one; the same map drives the rewrite below.
    Enumeration<String> keyList = renamedParams.keys();
    while (keyList.hasMoreElements()) {
      String key = keyList.nextElement();
      String val = renamedParams.get(key);
      System.out.println("- " + key + " --> " + val);
    }

    try (FileInputStream fis = new FileInputStream(inputFile.getAbsoluteFile().getParentFile().getAbsolutePath() + "/_step2_" + inputFile.getName());

      BufferedReader br = new BufferedReader(new InputStreamReader(fis, "ISO8859_1"));

      FileOutputStream outFileStream = new FileOutputStream(outputFile);

      BufferedWriter out = new BufferedWriter(new OutputStreamWriter(outFileStream, "ISO8859_1")))
    {
      String line = "";

      while ((line = br.readLine()) != null) {
        // Each line has every `%oldName%` replaced by `%newName%` for all names renamed in pass
        // one.
        line = renameParams(line);
        out.append(line + "\r\n");
      }

      out.close();
      outFileStream.close();
      br.close();
      fis.close();
    }
    catch (Exception e) {
      e.printStackTrace();
      System.err.println("Exception: " + e);
    }

    System.out.println("Completed !");
  }

  // Shifts the numeric part before the first '_' of an image id; returns the id unchanged if it cannot be parsed
  private static String shiftImageId(String id)
  {
    try
    {
      // For `42_photo.png` with a decay of 1000 the result is `1042_photo.png`. An id with no `_`
      // makes `substring(0, -1)` throw, and a non-integer prefix makes `parseInt` throw; both fall
      // through to returning the id unchanged.
      String numericPart = id.substring(0, id.indexOf("_"));
      String rightPart = id.substring(id.indexOf("_") + 1, id.length());

      int numId = Integer.parseInt(numericPart) + ShifterSettings.maxRecords;
      return "" + numId + "_" + rightPart;
    } catch (Exception e) {
    }
    return id;
  }

  public static String replaceImageRefs(String line)
  {
    String patString = "\\[img\\](.+?)\\[/img\\]";
    // The reluctant ".+?" makes each [img]...[/img] pair on a line match on its own.
    Pattern pattern = Pattern.compile(patString, Pattern.DOTALL);

    // Only replaced matches are written through `appendReplacement`. A skipped match stays in the
    // unread span of the line, so the next `appendReplacement` or the final `appendTail` copies it
    // over as it was.
    StringBuffer newLine = new StringBuffer();

    Matcher matcher = pattern.matcher(line);

    while (matcher.find()) {
      String oldId = matcher.group(1);
      String newId = shiftImageId(oldId);

      // An unchanged id means shifting failed, so the tag is left as it was and the id is recorded
      // once for the report.
      if (oldId.equals(newId)) {
        if (!badImages.contains(oldId)) badImages.add(oldId);
      }
      else matcher.appendReplacement(newLine, Matcher.quoteReplacement("[img]" + newId + "[/img]"));
    }
    matcher.appendTail(newLine);

    return newLine.toString();
  }

  /**
   * For each renamed key found anywhere in the line, replaces only occurrences wrapped in `%`
   * (`\x25` in the regex) and escapes the key for use in the regex. With a prefix of `X_`,
   * `%color%` becomes `%X_color%`, while a bare `color` stays. Keys are applied in the table's
   * enumeration order, one after another, on the already rewritten line.
   */
  public static String renameParams(String line)
  {
    String newLine = line;

    Enumeration<String> keyList = renamedParams.keys();
    while (keyList.hasMoreElements()) {
      String key = keyList.nextElement();
      if (newLine.indexOf(key) >= 0) {
        newLine = newLine.replaceAll("\\x25" + CTextUtils.escapeStringforRegex(key) + "\\x25", "%" + renamedParams.get(key) + "%");
      }
    }
    return newLine;
  }

  /**
   * Handles one insert statement whose header is `line` and whose value tuples follow on separate
   * lines read from `br`. It finds which column positions hold ids, drops whole tables or single
   * rows that belong to fixed data, and adds the decay to the remaining id values. Returns true
   * only when at least one tuple was rebuilt; failures to parse the header return false and write
   * nothing.
   */
  public static boolean processInsert(String line, BufferedReader br, BufferedWriter out)
  {
    // Zero-based column positions whose values are shifted; filled from the column names and then
    // adjusted per table below.
    Vector indexOfIds = new Vector();
    // -1 means the column is absent. The later checks need a position above 0, so a matching
    // column at position 0 is not treated as found.
    int indexOfLockedBy = -1;
    int indexOfAuthorId = -1;
    int indexOfFolderId = -1;
    boolean contentFound = false;

    // The table name is taken between the first two backquotes of the header; a header whose first
    // backquote is at position 0, or that lacks a second one, is rejected.
    int firstQuote = line.indexOf("`");
    int secondQuote = line.indexOf("`", firstQuote + 1);

    if ((firstQuote <= 0) || (secondQuote <= 0)) {
      System.out.println("Error parsing quotes !!!");
      return false;
    }

    String table = line.substring(firstQuote + 1, secondQuote);
    CTraceUtils.trace((short)3, AppContext.traceLevel, true, "[main          ]  ", "> table: " + table);

    // The column list runs from the first `(` to the first `)` on the header line, so it must sit
    // on that line.
    int openParenthesis = line.indexOf("(");
    int closeParenthesis = line.indexOf(")");
    if ((openParenthesis <= 0) || (closeParenthesis <= 0)) {
      System.out.println("Error parsing parenthesis !!!");
      return false;
    }

    String argumentList = line.substring(openParenthesis + 1, closeParenthesis);
    // Each column name keeps its backquotes, so the tests below compare against quoted names such
    // as `` `id` ``.
    String[] argsArray = argumentList.split(",");
    for (int k = 0; k < argsArray.length; k++) {
      // A column counts as an id if it is `id`, `locked_by` or `author_id`, or ends in `_id` or
      // `_id_2`. For example, in `` (`id`,`name`,`folder_id`) `` positions 0 and 2 are collected.
      if ((argsArray[k].endsWith("_id`")) || (argsArray[k].endsWith("_id_2`")) || (argsArray[k].equals("`id`")) || (argsArray[k].equals("`locked_by`")) || (argsArray[k].equals("`author_id`")))
      {
        CTraceUtils.trace((short)3, AppContext.traceLevel, true, "[main          ]  ", "   * argument: " + argsArray[k]);
        indexOfIds.add(Integer.valueOf(k));
      }

      if (argsArray[k].equals("`locked_by`")) {
        indexOfLockedBy = k;
      }
      if (argsArray[k].equals("`author_id`")) {
        indexOfAuthorId = k;
      }
      if (argsArray[k].equals("`folder_id`")) {
        indexOfFolderId = k;
      }
    }

    CTraceUtils.trace((short)3, AppContext.traceLevel, true, "[main          ]  ", "   * indexOfIds: " + indexOfIds);
    try
    {
      if (table.equals("table_def_int"))
      {
        // `Vector.remove(int)` removes the element at position 2 of the collected list (the third
        // id column found), not the value 2; if fewer than three were found this throws and is not
        // caught here.
        indexOfIds.remove(2);
      }

      // These tables get extra id positions added by number, even though their column names do not
      // mark them as ids.
      if (table.equals("table_def_int")) indexOfIds.add(Integer.valueOf(3));

      if (table.equals("table_def_int_assigned_to")) indexOfIds.add(Integer.valueOf(1));
      if (table.equals("table_test")) {
        indexOfIds.add(Integer.valueOf(1));
      }
      if (table.equals("table_test")) indexOfIds.add(Integer.valueOf(5));
      if (table.equals("table_sprint_task")) indexOfIds.add(Integer.valueOf(3));
      if (table.equals("table_param_boolean")) indexOfIds.add(Integer.valueOf(1));
      if (table.equals("table_param_integer")) indexOfIds.add(Integer.valueOf(1));
      if (table.equals("table_param_string")) indexOfIds.add(Integer.valueOf(1));

      // These tables are dropped entirely: the rest of the statement is read up to the line ending
      // in `);` and nothing is written for it.
      if ((table.equals("table_holiday")) || 
        (table.equals("table_weekend")) || 
        (table.equals("table_country")) || 
        (table.equals("table_version")) || 
        (table.equals("table_consent")) || 
        (table.equals("table_definition")) || 
        (table.equals("table_attr_integer")) || 
        (table.equals("table_attr_boolean")) || 
        (table.equals("table_attr_string")) || 
        (table.equals("table_platform")) || 
        (table.equals("table_os")) || 
        (table.equals("table_absence_type")) || 
        (table.equals("table_asset_type")) || 
        (table.equals("table_test_type")) || 
        (table.equals("table_req_type")) || 
        (table.equals("table_title")) || 
        (table.equals("table_monitoring_conf")) || 
        (table.equals("table_sqlreport")) || 
        (table.equals("table_sqlreport_data")))
      {
        line = "";

        // skip the whole insert statement of this table
        while (((line = br.readLine()) != null) && 
          (!line.endsWith(");")))
        {
        }

        return false;
      }

      // The header is echoed unchanged, since only the values are rewritten.
      out.append(line + "\r\n");

      // The statement's tuples end at end of file, a blank line or a line starting with `/`; that
      // terminating line is consumed here and not written.
      while (((line = br.readLine()) != null) && (line.trim().length() > 0) && 
        (line.trim().length() != 0) && (!line.trim().startsWith("/")))
      {
        // A repeated header inside the same block is copied as is, and the following tuples reuse
        // the id positions of the first header.
        if (line.startsWith("insert  into")) {
          CTraceUtils.trace((short)3, AppContext.traceLevel, true, "[main          ]  ", "> table (again): " + table);

          out.append(line + "\r\n");
        }
        else if (indexOfIds.size() == 0)
        {
          out.append(line + "\r\n");
        } else {
          // Strips the leading `(` and the trailing `),` or `);`; for `(5,'a',10),` this leaves
          // `5,'a',10`. The final character is written back after the tuple is rebuilt.
          String valuesString = line.substring(1, line.length() - 2);

          // Rows with these leading ids (or, for `table_conf`, containing these names) are skipped
          // by `continue` before anything is written, so they are left out of the output.
          if (((table.equals("table_company")) && ((valuesString.startsWith("1,")) || (valuesString.startsWith("10,")) || (valuesString.startsWith("11,")))) || 

            ((table.equals("table_category")) && ((valuesString.startsWith("1,")) || (valuesString.startsWith("10,")) || (valuesString.startsWith("11,")))) || 

            ((table.equals("table_folder")) && (
            (valuesString.startsWith("1,")) || (valuesString.startsWith("2,")) || (valuesString.startsWith("3,")) || (valuesString.startsWith("4,")) || (valuesString.startsWith("5,")) || (valuesString.startsWith("6,")) || (valuesString.startsWith("7,")) || (valuesString.startsWith("8,")) || (valuesString.startsWith("9,")) || (valuesString.startsWith("10,")) || (valuesString.startsWith("11,")) || (valuesString.startsWith("12,")) || (valuesString.startsWith("13,")) || (valuesString.startsWith("29,")) || (valuesString.startsWith("30,")) || (valuesString.startsWith("31,")) || (valuesString.startsWith("32,")) || (valuesString.startsWith("33,")) || (valuesString.startsWith("34,")) || (valuesString.startsWith("35,")) || (valuesString.startsWith("36,")) || (valuesString.startsWith("37,")) || (valuesString.startsWith("38,")) || (valuesString.startsWith("39,")) || (valuesString.startsWith("28,")) || (valuesString.startsWith("27,")) || (valuesString.startsWith("26,")) || (valuesString.startsWith("25,")) || (valuesString.startsWith("24,")) || (valuesString.startsWith("23,")))) || 

            ((table.equals("table_project")) && (valuesString.startsWith("1,"))) || 

            ((table.equals("table_title")) && (
            (valuesString.startsWith("100,")) || (valuesString.startsWith("101,")) || (valuesString.startsWith("102,")) || (valuesString.startsWith("103,")) || (valuesString.startsWith("104,")) || (valuesString.startsWith("105,")) || (valuesString.startsWith("200,")) || (valuesString.startsWith("201,")) || (valuesString.startsWith("202,")) || (valuesString.startsWith("203,")) || (valuesString.startsWith("300,")) || (valuesString.startsWith("301,")) || (valuesString.startsWith("302,")) || (valuesString.startsWith("303,")) || (valuesString.startsWith("304,")) || (valuesString.startsWith("305,")) || (valuesString.startsWith("400,")) || (valuesString.startsWith("401,")) || (valuesString.startsWith("500,")) || (valuesString.startsWith("501,")) || (valuesString.startsWith("600,")) || (valuesString.startsWith("601,")))) || 

            ((table.equals("table_asset_type")) && (
            (valuesString.startsWith("1,")) || (valuesString.startsWith("2,")) || (valuesString.startsWith("3,")) || (valuesString.startsWith("4,")) || (valuesString.startsWith("5,")) || (valuesString.startsWith("6,")) || (valuesString.startsWith("1000,")))) || 

            ((table.equals("table_test_type")) && (
            (valuesString.startsWith("1,")) || (valuesString.startsWith("100,")) || (valuesString.startsWith("101,")) || (valuesString.startsWith("102,")) || (valuesString.startsWith("103,")) || (valuesString.startsWith("104,")) || (valuesString.startsWith("105,")) || (valuesString.startsWith("106,")) || (valuesString.startsWith("107,")) || (valuesString.startsWith("108,")) || (valuesString.startsWith("109,")) || (valuesString.startsWith("110,")) || (valuesString.startsWith("111,")) || (valuesString.startsWith("112,")) || (valuesString.startsWith("113,")) || (valuesString.startsWith("114,")) || (valuesString.startsWith("115,")) || (valuesString.startsWith("116,")) || (valuesString.startsWith("117,")) || (valuesString.startsWith("118,")) || (valuesString.startsWith("119,")))) || 

            ((table.equals("table_req_type")) && (
            (valuesString.startsWith("100,")) || (valuesString.startsWith("110,")) || (valuesString.startsWith("120,")) || (valuesString.startsWith("130,")) || (valuesString.startsWith("140,")) || (valuesString.startsWith("150,")) || (valuesString.startsWith("160,")) || (valuesString.startsWith("170,")) || (valuesString.startsWith("210,")) || (valuesString.startsWith("220,")) || (valuesString.startsWith("230,")) || (valuesString.startsWith("240,")) || (valuesString.startsWith("250,")) || (valuesString.startsWith("260,")) || (valuesString.startsWith("270,")) || (valuesString.startsWith("280,")) || (valuesString.startsWith("290,")) || (valuesString.startsWith("300,")) || (valuesString.startsWith("410,")) || (valuesString.startsWith("420,")) || (valuesString.startsWith("510,")) || (valuesString.startsWith("610,")) || (valuesString.startsWith("620,")) || (valuesString.startsWith("630,")) || (valuesString.startsWith("640,")) || (valuesString.startsWith("650,")) || (valuesString.startsWith("660,")) || (valuesString.startsWith("670,")) || (valuesString.startsWith("680,")) || (valuesString.startsWith("710,")) || (valuesString.startsWith("720,")) || (valuesString.startsWith("730,")) || (valuesString.startsWith("740,")) || (valuesString.startsWith("750,")) || (valuesString.startsWith("760,")) || (valuesString.startsWith("770,")) || (valuesString.startsWith("810,")) || (valuesString.startsWith("820,")) || (valuesString.startsWith("830,")) || (valuesString.startsWith("910,")) || (valuesString.startsWith("920,")) || (valuesString.startsWith("930,")) || (valuesString.startsWith("940,")) || (valuesString.startsWith("950,")) || (valuesString.startsWith("1010,")) || (valuesString.startsWith("1020,")) || (valuesString.startsWith("1030,")) || (valuesString.startsWith("1040,")) || (valuesString.startsWith("1050,")) || (valuesString.startsWith("1060,")) || (valuesString.startsWith("1070,")))) || 

            ((table.equals("table_usergroup")) && (valuesString.startsWith("10,"))) || 

            ((table.equals("table_usergroup_folder")) && (valuesString.startsWith("10,"))) || 

            ((table.equals("table_usergroup_company")) && (valuesString.startsWith("10,"))) || 

            ((table.equals("table_userprofile")) && (
            (valuesString.startsWith("50,")) || (valuesString.startsWith("51,")) || (valuesString.startsWith("52,")) || (valuesString.startsWith("53,")) || (valuesString.startsWith("54,")) || (valuesString.startsWith("55,")) || (valuesString.startsWith("56,")))) || 

            ((table.equals("table_user")) && (valuesString.startsWith("10,"))) || 

            ((table.equals("table_user_role")) && (valuesString.startsWith("10,"))) || 

            ((table.equals("table_tag")) && (valuesString.startsWith("10,"))) || 

            ((table.equals("table_sqlreport_data_tag")) && (
            (valuesString.startsWith("100,")) || (valuesString.startsWith("99,")) || (valuesString.startsWith("98,")) || (valuesString.startsWith("97,")) || (valuesString.startsWith("96,")))) || 

            ((table.equals("table_conf")) && (
            (valuesString.contains("manual.jar")) || (valuesString.contains("simple_manual.jar")) || (valuesString.contains("tabular_manual.jar")) || (valuesString.contains("tabular_step_manual.jar")) || (valuesString.contains("tree_step_manual.jar")))) || 

            ((table.equals("table_consent")) && (
            (valuesString.startsWith("100,")) || (valuesString.startsWith("101,")) || (valuesString.startsWith("102,")))))
          {
            continue;
          }

          // Quote-aware split, so commas inside string values do not shift the column positions.
          ArrayList valueArray = splitValues(valuesString);

          Iterator<Integer> iterator = indexOfIds.iterator();
          while (iterator.hasNext()) {
            int index = iterator.next().intValue();
            try
            {
              int num = Integer.parseInt((String)valueArray.get(index));

              // Each listed combination of table, column and value keeps its value unshifted; the
              // last three use the `locked_by`, `author_id` and `folder_id` positions found for
              // any table.
              if (((table.endsWith("_tag")) && (index == 1) && (num == 10)) || 
                ((table.equals("table_folder")) && (index == 1) && (num <= 39)) || 
                ((table.equals("table_folder")) && (index == 3) && (num == 1)) || 
                ((table.equals("table_folder")) && (index == 3) && (num == 10)) || 
                ((table.equals("table_folder")) && (index == 3) && (num == 11)) || 
                ((table.equals("table_folder")) && (index == 4) && (num == 1)) || 
                ((table.equals("table_folder")) && (index == 4) && (num == 10)) || 
                ((table.equals("table_folder")) && (index == 4) && (num == 11)) || 
                ((table.equals("table_folder")) && (index == 5) && (num == 1)) || 
                ((table.equals("table_project")) && (index == 1) && (num == 1)) || 
                ((table.equals("table_platform")) && (index == 0) && ((num <= 10) || (num == 999))) || 
                ((table.equals("table_os")) && (index == 0) && ((num <= 700) || (num == 999))) || 
                ((table.equals("table_def_int_data")) && (index == 8) && ((num <= 10) || (num == 999))) || 
                ((table.equals("table_def_int_data")) && (index == 9) && ((num <= 700) || (num == 999))) || 
                ((table.equals("table_absence_type")) && (index == 0) && (num <= 22)) || 
                ((table.equals("table_asset_type")) && (index == 0) && (num <= 1000)) || 
                ((table.equals("table_test_type")) && (index == 0) && (num <= 119)) || 
                ((table.equals("table_req_type")) && (index == 0) && (num <= 1070)) || 
                ((table.equals("table_asset_data")) && (index == 2) && (num <= 1000)) || 
                ((table.equals("table_test_data")) && (index == 12) && (num <= 119)) || 
                ((table.equals("table_req_int_data")) && (index == 3) && (num <= 1070)) || 
                ((table.equals("table_usergroup")) && (index == 0) && (num == 10)) || 
                ((table.equals("table_usergroup")) && (index == 2) && (num == 10)) || 
                ((table.equals("table_usergroup_company")) && (index == 0) && (num == 10)) || 
                ((table.equals("table_usergroup_company")) && (index == 1) && (num == 10)) || 
                ((table.equals("table_userprofile")) && (num <= 56)) || 
                ((table.equals("table_user")) && (index == 0) && (num == 10)) || 
                ((table.equals("table_user")) && (index == 2) && (num <= 39)) || 
                ((table.equals("table_user")) && (index == 8) && (num <= 56)) || 
                ((table.equals("table_user")) && (index == 11) && (num <= 601)) || 
                ((table.equals("table_user_role")) && (index == 0) && (num == 10)) || 
                ((table.equals("table_user_role")) && (index == 1) && (num == 10)) || 
                ((table.equals("table_conf")) && (num <= 5)) || 
                ((table.equals("table_sqlreport")) && (index == 0) && (num <= 100)) || 
                ((table.equals("table_sqlreport")) && (index == 1) && (num <= 39)) || 
                ((table.equals("table_sqlreport_data")) && (index == 1) && (num <= 100)) || 
                ((table.equals("table_tag")) && (num == 10)) || 
                ((table.endsWith("_data_tag")) && (index == 1) && (num == 10)) || 
                ((table.endsWith("_tag")) && (index == 1) && (num == 10)) || 
                ((table.equals("table_def_int")) && (index == 3) && (num == 10)) || 
                ((table.equals("table_def_int_assigned_to")) && (index == 1) && (num == 10)) || 
                ((table.equals("table_test")) && (index == 1) && (num == 10)) || 
                ((table.equals("table_test")) && (index == 5) && (num == 10)) || 
                ((table.equals("table_sch")) && (index == 5) && (num == 10)) || 
                ((table.equals("table_sess")) && (index == 1) && (num == 10)) || 
                ((table.equals("table_sess_ccemails")) && (index == 1) && (num == 10)) || 
                ((table.equals("table_sch_ccemails")) && (index == 1) && (num == 10)) || 
                ((table.equals("table_change")) && (index == 3) && (num == 10)) || 
                ((table.equals("table_sprint_task")) && (index == 3) && (num == 10)) || 
                ((table.equals("table_sprint_developer")) && (index == 1) && (num == 10)) || 
                ((table.equals("table_absence")) && (index == 1) && (num == 10)) || 
                ((table.equals("table_exec_attach_data")) && (index == 5) && (num == 10)) || 
                ((table.equals("table_expl")) && (index == 4) && (num == 10)) || 
                ((indexOfLockedBy > 0) && (index == indexOfLockedBy) && (num == 10)) || 
                ((indexOfAuthorId > 0) && (index == indexOfAuthorId) && (num == 10)) || 
                ((indexOfFolderId > 0) && (index == indexOfFolderId) && (num <= 39)))
              {
                continue;
              }

              // Zero and negative ids are left as they are; anything else gets the decay added, so
              // with a decay of 1000, 42 becomes 1042.
              if (num <= 0) continue;
              valueArray.set(index, "" + (num + ShifterSettings.maxRecords));
            }
            catch (NumberFormatException nfe)
            {
              // non numeric value: parameter names get the prefix
              if (((table.equals("table_param_boolean")) && (index == 1)) || ((table.equals("table_param_integer")) && (index == 1)) || ((table.equals("table_param_string")) && (index == 1)))
              {
                // Removes the surrounding single quotes: with a prefix of `X_`, `'color'` becomes
                // `color`, is recorded as mapping to `X_color`, and is written back as
                // `'X_color'`.
                String paramName = ((String)valueArray.get(index)).substring(1, ((String)valueArray.get(index)).length() - 1);
                String newParamName = ShifterSettings.nameSeparator + paramName;

                renamedParams.put(paramName, newParamName);

                valueArray.set(index, "'" + newParamName + "'");
              }
            } catch (IndexOutOfBoundsException e) {
              System.out.println("- - -> " + index + " / valueArray: " + valueArray);
              break;
            } catch (Exception e) {
              System.out.println("- - ->> " + index + " / valueArray: " + valueArray);
              break;
            }
          }

          // Rebuilds the tuple with plain commas and restores its original last character, `,` or
          // `;`, so the statement stays valid SQL.
          out.append("(");
          for (int k = 0; k < valueArray.size(); k++) {
            out.append((CharSequence)valueArray.get(k));
            if (k != valueArray.size() - 1) out.append(",");
          }
          out.append(")");
          out.append(line.charAt(line.length() - 1));
          out.append("\r\n");
          contentFound = true;
        }
      }
      // Separates this statement from the next in the pass-one file.
      out.append("\r\n");
    }
    catch (IOException e) {
      e.printStackTrace();
    }

    return contentFound;
  }

  // Splits a SQL values tuple on the commas that are not inside quoted strings
  public static ArrayList<String> splitValues(String values)
  {
    // `i` is the start of the current value. `lookingForComa` is true outside a quoted string,
    // where a comma ends a value. `lookingForQuote` is true inside one, where commas are ignored.
    ArrayList valueArray = new ArrayList();
    boolean debug = false;

    int i = 0;

    boolean lookingForComa = true;

    boolean lookingForQuote = false;

    int k = 0;
    while (k < values.length()) {
      if (debug) System.out.println("- - k=" + k + "    " + values.charAt(k));

      // A quote opens a string only at the very start or right after a comma; a quote elsewhere
      // outside a string is kept as ordinary text.
      if ((k == 0) && (values.charAt(k) == '\''))
      {
        lookingForComa = false;
        lookingForQuote = true;
      } else {
        // For `5,'a,b',NULL` the comma at index 1 yields `5`, the quote at index 2 opens a string,
        // the comma at index 4 is ignored, the quote at index 6 closes it, and the comma at index
        // 7 yields `'a,b'`.
        if ((lookingForComa) && (values.charAt(k) == ',')) {
          valueArray.add(values.substring(i, k));
          if (debug) System.out.println(values.substring(i, k));
          i = k + 1;
        } else if ((lookingForComa) && (values.charAt(k) == '\'') && (values.charAt(k - 1) == ',')) {
          if (debug) System.out.println("           lookingForComa (found a quote)");
          lookingForComa = false;
          lookingForQuote = true;
          i = k;
        }
        else if (!lookingForComa) {
          if ((lookingForQuote) && (values.charAt(k) == '\''))
          {
            // A quote preceded by a backslash is an escaped quote and does not close the string,
            // unless that backslash is itself escaped (`\\'`).
            if ((k < 2) || (values.charAt(k - 1) != '\\') || (values.charAt(k - 2) == '\\')) {
              if (debug) System.out.println("           lookingForQuote ");
              lookingForComa = true;
              lookingForQuote = false;
            }
          }
        }
      }
      k++;
    }
    // Adds the last value, which has no trailing comma. Empty input gives an empty list, and a
    // trailing comma adds no empty value.
    if (i < values.length()) {
      valueArray.add(values.substring(i, values.length()));
      if (debug) System.out.println(values.substring(i, values.length()));
    }
    return valueArray;
  }

  /**
   * Leaves an empty file at the path: removes whatever is there (a directory's contents included),
   * creates the missing parent folders and then creates the file. A failed creation is only
   * reported.
   */
  public static void prepareFile(File backupFile)
  {
    if (backupFile.exists()) {
      System.out.println("deleting existing file " + backupFile.getAbsolutePath() + "...");

      deleteRecursive(backupFile);
    }

    System.out.println("ensuring all the intermediate folders are created...");

    if (backupFile.getParentFile() != null) {
      backupFile.getParentFile().mkdirs();
    }

    try
    {
      System.err.println("creating new file " + backupFile.getAbsolutePath() + "...");

      backupFile.createNewFile();
    } catch (IOException e) {
      System.err.println("Could not create file \"" + backupFile.getAbsolutePath() + "\"...");
    }
  }

  /**
   * Deletes children depth-first and returns false as soon as one of them cannot be deleted,
   * leaving the remaining entries in place.
   */
  public static boolean deleteRecursive(File path) {
    System.out.println("deleting " + path.getAbsolutePath());

    if (path.isDirectory()) {
      String[] filesFound = path.list();
      for (int i = 0; i < filesFound.length; i++) {
        if (!deleteRecursive(new File(path, filesFound[i])))
          return false;
      }
      path.delete(); return true;
    }
    return path.delete();
  }

  /**
   * Reads flag/value pairs into `ShifterSettings`, checks the two paths and the input file, then
   * runs `shift`. Any unknown flag or invalid value prints the usage and exits with status 1.
   */
  public static void main(String[] args)
  {
    CTraceUtils.trace((short)3, AppContext.traceLevel, true, "[main          ]  ", "starting XDatabaseShifter 11sp5 build#14666-187...");

    CTraceUtils.trace((short)3, AppContext.traceLevel, true, "[main          ]  ", "parsing arguments...");

    String key = "";

    try {
      int i = 0;
      // Each known flag consumes its following argument. A flag given last, with no value, makes
      // `args[i + 1]` throw and is reported as a wrong argument count.
      while (i < args.length) {
        key = args[i];

        if (key.equals("--inputFilePath")) {
          CTraceUtils.trace((short)3, AppContext.traceLevel, true, "[main          ]  ", "> reading inputFilePath...");
          ShifterSettings.dbName = args[(i + 1)];

          i += 2;
        }
        else if (key.equals("--outputFilePath")) {
          CTraceUtils.trace((short)3, AppContext.traceLevel, true, "[main          ]  ", "> reading outputFilePath...");
          ShifterSettings.backupName = args[(i + 1)];

          i += 2;
        }
        else if (key.equals("--decay")) {
          CTraceUtils.trace((short)3, AppContext.traceLevel, true, "[main          ]  ", "> reading decay...");
          // The decay is the amount added to every shifted id and image number; a non-integer
          // value is caught below.
          ShifterSettings.maxRecords = Integer.parseInt(args[(i + 1)]);

          i += 2;
        }
        else if (key.equals("--prefix")) {
          CTraceUtils.trace((short)3, AppContext.traceLevel, true, "[main          ]  ", "> reading prefix...");
          ShifterSettings.nameSeparator = args[(i + 1)];

          i += 2;
        }
        else {
          CTraceUtils.trace((short)1, AppContext.traceLevel, true, "[main          ]  ", "incorrect argument: " + key);
          printUsage();

          System.exit(1);
        }
      }
    }
    catch (NumberFormatException nfe)
    {
      CTraceUtils.trace((short)1, AppContext.traceLevel, true, "[main          ]  ", "value of " + key + " is not an integer");
      printUsage();

      System.exit(1);
    } catch (ArrayIndexOutOfBoundsException e) {
      CTraceUtils.trace((short)1, AppContext.traceLevel, true, "[main          ]  ", "incorrect number of arguments");
      printUsage();

      System.exit(1);
    }

    // A path must be longer than four characters after trimming to be accepted; the input must
    // also be an existing regular file, while the output is created later by `shift`.
    if ((ShifterSettings.dbName == null) || (ShifterSettings.dbName.trim().length() <= 4)) {
      CTraceUtils.trace((short)1, AppContext.traceLevel, true, "[main          ]  ", "missing or invalid inputFilePath parameter!");

      printUsage();

      System.exit(1);
    } else if ((ShifterSettings.backupName == null) || (ShifterSettings.backupName.trim().length() <= 4)) {
      CTraceUtils.trace((short)1, AppContext.traceLevel, true, "[main          ]  ", "missing or invalid outputFilePath parameter!");

      printUsage();

      System.exit(1);
    } else {
      ShifterSettings.dbFile = new File(ShifterSettings.dbName);
      if ((ShifterSettings.dbFile == null) || (!ShifterSettings.dbFile.exists()) || (!ShifterSettings.dbFile.isFile())) {
        CTraceUtils.trace((short)1, AppContext.traceLevel, true, "[main          ]  ", "invalid input file!");

        printUsage();

        System.exit(1);
      }

      ShifterSettings.backupFile = new File(ShifterSettings.backupName);
    }

    CTraceUtils.trace((short)3, AppContext.traceLevel, true, "[main          ]  ", "------------------------------------------------");

    CTraceUtils.trace((short)3, AppContext.traceLevel, true, "[main          ]  ", "inputFilePath     : " + ShifterSettings.dbName);
    CTraceUtils.trace((short)3, AppContext.traceLevel, true, "[main          ]  ", "outputFilePath    : " + ShifterSettings.backupName);
    CTraceUtils.trace((short)3, AppContext.traceLevel, true, "[main          ]  ", "decay             : " + ShifterSettings.maxRecords);
    CTraceUtils.trace((short)3, AppContext.traceLevel, true, "[main          ]  ", "prefix            : " + ShifterSettings.nameSeparator);
    CTraceUtils.trace((short)3, AppContext.traceLevel, true, "[main          ]  ", "------------------------------------------------");
    CTraceUtils.trace((short)3, AppContext.traceLevel, true, "[main          ]  ", "");

    CTraceUtils.trace((short)3, AppContext.traceLevel, true, "[main          ]  ", "java.library.path : " + System.getProperty("java.library.path"));

    CTraceUtils.trace((short)3, AppContext.traceLevel, true, "[main          ]  ", "current location  : " + CUtils.getCurrentLocation());
    CTraceUtils.trace((short)3, AppContext.traceLevel, true, "[main          ]  ", "user home dir     : " + System.getProperty("user.home"));
    CTraceUtils.trace((short)3, AppContext.traceLevel, true, "[main          ]  ", "Mode              : Standard");

    // The decay argument passed here matches the value that the shifting code reads directly from
    // `ShifterSettings`.
    shift(ShifterSettings.dbFile, ShifterSettings.backupFile, ShifterSettings.maxRecords);
  }

  /**
   * Prints the four flags and what each value means, through the trace output.
   */
  private static void printUsage()
  {
    CTraceUtils.trace((short)3, AppContext.traceLevel, true, "[main          ]  ", "Usage: xdatabaseshifter.exe --inputFilePath  <inputFilePath>");
    CTraceUtils.trace((short)3, AppContext.traceLevel, true, "[main          ]  ", "                            --outputFilePath <outputFilePath>");
    CTraceUtils.trace((short)3, AppContext.traceLevel, true, "[main          ]  ", "                            --decay          <decay>");
    CTraceUtils.trace((short)3, AppContext.traceLevel, true, "[main          ]  ", "                            --prefix         <prefix>");

    CTraceUtils.trace((short)3, AppContext.traceLevel, true, "[main          ]  ", "");

    CTraceUtils.trace((short)3, AppContext.traceLevel, true, "[main          ]  ", "Where:");

    CTraceUtils.trace((short)3, AppContext.traceLevel, true, "[main          ]  ", "  <inputFilePath> is the full absolute path to the MySQL/MariaDB SQL dump (made with SQLYog community or pro version)");

    CTraceUtils.trace((short)3, AppContext.traceLevel, true, "[main          ]  ", "  <outputFilePath> is the full absolute path to the generated MySQL/MariaDB SQL dump with shifted ids");

    CTraceUtils.trace((short)3, AppContext.traceLevel, true, "[main          ]  ", "  <decay> is the decay that you want to increment all relevant ids,");

    CTraceUtils.trace((short)3, AppContext.traceLevel, true, "[main          ]  ", "  <prefix> is a prefix that may be prepended to some items (i.e. parameter names) to avoid conflicts");
  }
}
