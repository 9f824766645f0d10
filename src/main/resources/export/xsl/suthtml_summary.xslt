<?xml version="1.0" encoding="UTF-8"?>
<!-- SUT report (HTML): the SUT, the counts by result of the testcases it is covered by, and its requirements
     with their specifications, tests and each testcase's latest result on the SUT. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
	<xsl:include href="lib.xslt"/>
	<xsl:output method="html" encoding="UTF-8"/>
	<xsl:param name="style"/>
	<xsl:param name="title"/>

	<xsl:template match="/data">
		<html>
			<head>
				<title><xsl:value-of select="$title"/></title>
				<link rel="stylesheet" type="text/css" href="css/{$style}.css"/>
			</head>
			<body>
				<xsl:for-each select="sut">
					<h1><xsl:value-of select="@name"/> <xsl:text> </xsl:text><xsl:value-of select="@version"/> [SU_<xsl:value-of select="@id"/>]</h1>
					<h2>Results</h2>
					<xsl:apply-templates select="results"/>
					<h2>Coverage</h2>
					<table class="testcases">
						<tr><th>Requirement</th><th>Specification</th><th>Test</th><th>Testcase</th><th>Result</th></tr>
						<xsl:for-each select="requirement">
							<xsl:if test="not(specification/test/testcase)">
								<tr><td><xsl:value-of select="@name"/></td><td colspan="4">not covered</td></tr>
							</xsl:if>
							<xsl:for-each select="specification/test/testcase">
								<tr class="result{@result}"><td><xsl:value-of select="../../../@name"/></td><td><xsl:value-of select="../../@name"/></td>
									<td><xsl:value-of select="../@name"/></td><td><xsl:value-of select="@name"/></td><td><xsl:call-template name="result"/></td></tr>
							</xsl:for-each>
						</xsl:for-each>
					</table>
				</xsl:for-each>
			</body>
		</html>
	</xsl:template>
</xsl:stylesheet>
