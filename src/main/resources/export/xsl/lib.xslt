<?xml version="1.0" encoding="UTF-8"?>
<!-- Templates shared by the reports. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">

	<!-- the name of a result code (0 not executed, 1 success, 2 failure, 3 indefinite, 4 not executable) -->
	<xsl:template name="result">
		<xsl:param name="code" select="@result"/>
		<xsl:choose>
			<xsl:when test="$code = 1">success</xsl:when>
			<xsl:when test="$code = 2">failure</xsl:when>
			<xsl:when test="$code = 3">indefinite</xsl:when>
			<xsl:when test="$code = 4">not executable</xsl:when>
			<xsl:otherwise>not executed</xsl:otherwise>
		</xsl:choose>
	</xsl:template>

	<!-- the count of testcases by result, as an HTML table -->
	<xsl:template match="results">
		<table class="results">
			<tr><th>success</th><th>failure</th><th>indefinite</th><th>not executed</th><th>not executable</th></tr>
			<tr><td><xsl:value-of select="@success"/></td><td><xsl:value-of select="@failure"/></td><td><xsl:value-of select="@indefinite"/></td>
				<td><xsl:value-of select="@notExecuted"/></td><td><xsl:value-of select="@notExecutable"/></td></tr>
		</table>
	</xsl:template>

	<!-- a paragraph of a Word document -->
	<xsl:template name="paragraph">
		<xsl:param name="text"/>
		<xsl:param name="bold" select="false()"/>
		<w:p xmlns:w="http://schemas.openxmlformats.org/wordprocessingml/2006/main"><w:r><xsl:if test="$bold"><w:rPr><w:b/></w:rPr></xsl:if><w:t xml:space="preserve"><xsl:value-of select="$text"/></w:t></w:r></w:p>
	</xsl:template>
</xsl:stylesheet>
