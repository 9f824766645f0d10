<?xml version="1.0" encoding="UTF-8"?>
<!-- Campaign session report (HTML): the session, its SUT, the counts by result and each testcase's result. -->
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
				<h1><xsl:value-of select="$title"/></h1>
				<xsl:for-each select="campaign/session">
					<table class="properties">
						<tr><th>Campaign</th><td><xsl:value-of select="../@name"/></td></tr>
						<tr><th>Session</th><td><xsl:value-of select="@name"/> [CS_<xsl:value-of select="@id"/>]</td></tr>
						<tr><th>SUT</th><td><xsl:value-of select="sut/@name"/> <xsl:text> </xsl:text><xsl:value-of select="sut/@version"/></td></tr>
						<tr><th>Operator</th><td><xsl:value-of select="@operator"/></td></tr>
						<tr><th>Start</th><td><xsl:value-of select="@start"/></td></tr>
						<tr><th>Stop</th><td><xsl:value-of select="@stop"/></td></tr>
					</table>
					<h2>Results</h2>
					<xsl:apply-templates select="results"/>
					<h2>Testcases</h2>
					<table class="testcases">
						<tr><th>Test</th><th>Type</th><th>Testcase</th><th>Result</th><th>Date</th></tr>
						<xsl:for-each select="test/testcase">
							<tr class="result{@result}"><td><xsl:value-of select="../@name"/></td><td><xsl:value-of select="../@type"/></td><td><xsl:value-of select="@name"/></td>
								<td><xsl:call-template name="result"/></td><td><xsl:value-of select="@date"/></td></tr>
						</xsl:for-each>
					</table>
				</xsl:for-each>
			</body>
		</html>
	</xsl:template>
</xsl:stylesheet>
