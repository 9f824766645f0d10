<?xml version="1.0" encoding="UTF-8"?>
<!-- Campaign session report as a JUnit XML report (read by the xci launcher): the counts on the testsuite line
     (skipped: not executed or not executable, errors: indefinite), then a testcase line each. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
	<xsl:include href="lib.xslt"/>
	<xsl:output method="xml" encoding="UTF-8"/>

	<xsl:template match="/data">
		<xsl:for-each select="campaign/session">
			<xsl:text>&#10;</xsl:text>
			<testsuite tests="{count(test/testcase)}" skipped="{results/@notExecuted + results/@notExecutable}" failures="{results/@failure}" name="{@name}"
					errors="{results/@indefinite}" time="0">
				<xsl:for-each select="test/testcase">
					<xsl:text>&#10;</xsl:text>
					<testcase classname="{../@name}" name="{@name}">
						<xsl:choose>
							<xsl:when test="@result = 2"><failure message="failure"/></xsl:when>
							<xsl:when test="@result = 3"><error message="indefinite"/></xsl:when>
							<xsl:when test="@result != 1"><skipped/></xsl:when>
						</xsl:choose>
					</testcase>
				</xsl:for-each>
				<xsl:text>&#10;</xsl:text>
			</testsuite>
		</xsl:for-each>
	</xsl:template>
</xsl:stylesheet>
