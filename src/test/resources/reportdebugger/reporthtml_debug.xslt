<?xml version="1.0" encoding="UTF-8"?>
<!-- A custom session report (HTML): the settings the debugger hands on, the counts and each testcase's result. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
	<xsl:include href="lib.xslt"/>
	<xsl:output method="html" encoding="UTF-8"/>
	<xsl:param name="style"/>
	<xsl:param name="title"/>

	<xsl:template match="/data">
		<html>
			<head><title><xsl:value-of select="$title"/></title><link rel="stylesheet" type="text/css" href="css/{$style}.css"/></head>
			<body>
				<h1><xsl:value-of select="$title"/>: <xsl:value-of select="session/@name"/> [CS_<xsl:value-of select="session/@id"/>]</h1>
				<p>domain <xsl:value-of select="@domain"/>, web <xsl:value-of select="@xstudioWebBaseUrl"/></p>
				<xsl:apply-templates select="session/results"/>
				<table>
					<xsl:for-each select="session/testcase">
						<tr class="result{@result}"><td><xsl:value-of select="@test"/></td><td><xsl:value-of select="@name"/></td><td><xsl:call-template name="result"/></td></tr>
					</xsl:for-each>
				</table>
			</body>
		</html>
	</xsl:template>
</xsl:stylesheet>
