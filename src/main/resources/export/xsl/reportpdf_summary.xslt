<?xml version="1.0" encoding="UTF-8"?>
<!-- Campaign session report (PDF): the HTML report as XHTML, which the PDF is rendered from. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
	<xsl:import href="reporthtml_summary.xslt"/>
	<xsl:output method="xml" encoding="UTF-8" omit-xml-declaration="yes"/>
</xsl:stylesheet>
