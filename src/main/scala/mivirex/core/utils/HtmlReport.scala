/*
 * Builds an HTML page by writing each piece straight to a UTF-8 file as it is called. Constructing
 * opens the file and writes the head, each method appends markup in call order, and save closes
 * the body and the stream. Callers must pair startParagraph with endParagraph and table with
 * endTable themselves, and text and cell values go into the markup as given.
 */
package mivirex.core.utils

import java.io.{File, FileOutputStream, OutputStreamWriter}

class HtmlReport(path : File) {

  /**
   * The file is opened at construction and any existing content is replaced.
   */
  val os = new OutputStreamWriter(new FileOutputStream(path), "UTF-8")

  os.write(
    """
<html>
     <head>
     <title>Scores comparison</title>
     <meta http-equiv='Content-Type' content='text/html; charset=utf-8'>
     <LINK href="/style.css" rel="stylesheet" type="text/css"> 
     <LINK href="/comparison.css" rel="stylesheet" type="text/css">
     </head>
   <body>       
 """)
 

  def h1(text: String) = heading(1, text)
  def h2(text: String) = heading(2, text)

  def heading(level: Int, text: String) {
    // For example, h2("Scores") writes <h2>Scores</h2> plus a newline.
    os.write("<h%d>%s</h%d>\n".format(level, text, level))
  }

  def hr {
    os.write("\n<hr/>\n");
  }

  def text(text : String) {
    os.write(text)
  }
  
  def startParagraph {
    os.write("<p>");
  }

  def endParagraph {
    os.write("</p>\n");
  }
  
  def span(text : String, style : String) {
    os.write("<span style=\"%s\">%s</span>".format(style,text))
  }
  
  /**
   * Opens the table and writes the header row.
   */
  def table(colNames: String*) {
    os.write("<table class=\"table table-hover table-striped\"><tr>\n")
    colNames.foreach { (name) =>
        os.write("\t<th>%s</th>\n".format(name))
    }
    os.write("</tr>\n")
  }
 
  def row(cols: String*) {
    os.write("<tr>\n")
    cols.foreach { (name) =>
      os.write("\t<td>%s</td>".format(name))
    }
    os.write("</tr>\n")
  }

  def endTable() {
    os.write("</table>\n")
  }

  /**
   * Must be the last call, since writing to the closed stream throws.
   */
  def save() {
    os.write("</body></html>")
    os.close
  }

}
