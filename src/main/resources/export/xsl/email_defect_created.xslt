<?xml version="1.0" encoding="UTF-8"?>
<!-- The e-mail of a defect created (acme.EmailBuilderThread): its id, name, status, reporter, assignees and copies, the
     date of its creation and its description, with a link to the web client. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
	<xsl:output method="html" encoding="UTF-8"/>
	<xsl:template match="/properties">
		<html>
			<body>
				<h1>Defect <xsl:value-of select="id"/> created: <xsl:value-of select="name"/></h1>
				<table>
					<tr><td>Status</td><td>
						<xsl:choose>
							<xsl:when test="status = 10">new</xsl:when>
							<xsl:when test="status = 20">assigned</xsl:when>
							<xsl:when test="status = 30">acknowledged</xsl:when>
							<xsl:when test="status = 40">resolved</xsl:when>
							<xsl:when test="status = 50">closed</xsl:when>
							<xsl:otherwise><xsl:value-of select="status"/></xsl:otherwise>
						</xsl:choose>
					</td></tr>
					<tr><td>Reporter</td><td><xsl:value-of select="reporter/@name"/></td></tr>
					<tr><td>Assigned to</td><td><xsl:for-each select="assignedTo"><xsl:value-of select="@name"/><xsl:if test="position() != last()">, </xsl:if></xsl:for-each></td></tr>
					<tr><td>Copy to</td><td><xsl:for-each select="cc"><xsl:value-of select="@name"/><xsl:if test="position() != last()">, </xsl:if></xsl:for-each></td></tr>
					<tr><td>Date</td><td><xsl:value-of select="date"/></td></tr>
				</table>
				<div><xsl:copy-of select="description/node()"/></div>
				<p><a href="{@xstudioWebBaseUrl}">Open the web client</a></p>
			</body>
		</html>
	</xsl:template>
</xsl:stylesheet>
