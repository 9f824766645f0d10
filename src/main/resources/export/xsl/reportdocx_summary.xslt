<?xml version="1.0" encoding="UTF-8"?>
<!-- Campaign session report (Word): the session, its SUT, the counts by result and each testcase's result. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform" xmlns:w="http://schemas.openxmlformats.org/wordprocessingml/2006/main">
	<xsl:include href="lib.xslt"/>
	<xsl:output method="xml" encoding="UTF-8" standalone="yes"/>
	<xsl:param name="title"/>

	<xsl:template match="/data">
		<w:document><w:body>
			<xsl:call-template name="paragraph"><xsl:with-param name="text" select="$title"/><xsl:with-param name="bold" select="true()"/></xsl:call-template>
			<xsl:for-each select="campaign/session">
				<xsl:call-template name="paragraph"><xsl:with-param name="text" select="concat('Campaign: ', ../@name)"/></xsl:call-template>
				<xsl:call-template name="paragraph"><xsl:with-param name="text" select="concat('Session: ', @name, ' [CS_', @id, ']')"/></xsl:call-template>
				<xsl:call-template name="paragraph"><xsl:with-param name="text" select="concat('SUT: ', sut/@name, ' ', sut/@version)"/></xsl:call-template>
				<xsl:call-template name="paragraph"><xsl:with-param name="text" select="concat('Operator: ', @operator, ', from ', @start, ' to ', @stop)"/></xsl:call-template>
				<xsl:call-template name="paragraph"><xsl:with-param name="text" select="concat('Results: ', results/@success, ' success, ', results/@failure, ' failure, ', results/@indefinite, ' indefinite, ', results/@notExecuted, ' not executed, ', results/@notExecutable, ' not executable')"/></xsl:call-template>
				<xsl:for-each select="test/testcase">
					<xsl:variable name="result"><xsl:call-template name="result"/></xsl:variable>
					<xsl:call-template name="paragraph"><xsl:with-param name="text" select="concat(../@name, ' / ', @name, ': ', $result, ' (', @date, ')')"/></xsl:call-template>
				</xsl:for-each>
			</xsl:for-each>
		</w:body></w:document>
	</xsl:template>
</xsl:stylesheet>
