<?xml version="1.0" encoding="UTF-8"?>
<!-- SUT report (Word): the SUT, the counts by result and each covered testcase's latest result on the SUT. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform" xmlns:w="http://schemas.openxmlformats.org/wordprocessingml/2006/main">
	<xsl:include href="lib.xslt"/>
	<xsl:output method="xml" encoding="UTF-8" standalone="yes"/>

	<xsl:template match="/data">
		<w:document><w:body>
			<xsl:for-each select="sut">
				<xsl:call-template name="paragraph"><xsl:with-param name="text" select="concat(@name, ' ', @version, ' [SU_', @id, ']')"/><xsl:with-param name="bold" select="true()"/></xsl:call-template>
				<xsl:call-template name="paragraph"><xsl:with-param name="text" select="concat('Results: ', results/@success, ' success, ', results/@failure, ' failure, ', results/@indefinite, ' indefinite, ', results/@notExecuted, ' not executed, ', results/@notExecutable, ' not executable')"/></xsl:call-template>
				<xsl:for-each select="requirement">
					<xsl:call-template name="paragraph"><xsl:with-param name="text" select="concat('Requirement: ', @name)"/><xsl:with-param name="bold" select="true()"/></xsl:call-template>
					<xsl:for-each select="specification/test/testcase">
						<xsl:variable name="result"><xsl:call-template name="result"/></xsl:variable>
						<xsl:call-template name="paragraph"><xsl:with-param name="text" select="concat(../../@name, ' / ', ../@name, ' / ', @name, ': ', $result)"/></xsl:call-template>
					</xsl:for-each>
				</xsl:for-each>
			</xsl:for-each>
		</w:body></w:document>
	</xsl:template>
</xsl:stylesheet>
