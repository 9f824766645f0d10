<?xml version="1.0" encoding="UTF-8"?>
<!-- Tests report (HTML): the tests below the node chosen, with their status, priority and links. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
	<xsl:include href="items.xslt"/>
	<xsl:output method="html" encoding="UTF-8"/>

	<xsl:template match="/data">
		<xsl:call-template name="items"><xsl:with-param name="heading" select="'Tests'"/></xsl:call-template>
	</xsl:template>
</xsl:stylesheet>
